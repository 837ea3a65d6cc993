/*
 * Completes a getLicenseListSpecific request struct whose one string member, the user, was only a
 * pending reference when decoding first reached it. The serializer passes the struct in through
 * setInstance, and the framework then calls setMember with index 0 and the resolved string.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getLicenseListSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {

    //-------------------------------------------------- Instance variables

    private LicenseServerIF_getLicenseListSpecific_RequestStruct _instance;
    private String user;
    private static final int myUSER_INDEX = 0;


    //-------------------------------------------------- Setters

    public void setUser(String user_) {
        user = user_;
    }

    //-------------------------------------------------- Gate types

    public int memberGateType(int memberIndex) {
        // Only index 0 is valid and it yields gate code 6; any other index throws
        // IllegalArgumentException.
        switch (memberIndex) {
        case myUSER_INDEX:
            return 6;
        default:
            throw new IllegalArgumentException();
        }
    }

    //-------------------------------------------------- SOAPInstanceBuilder methods

    public void construct() {
    }

    /**
     * Depends on setInstance having been called; without it _instance is null and the call fails
     * with a NullPointerException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch (memberIndex) {
            case myUSER_INDEX:
                _instance.setUser((String) value);
                break;
            default:
                throw new IllegalArgumentException();
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }

    public void initialize() {
    }

    public void setInstance(Object instance) {
        _instance = (LicenseServerIF_getLicenseListSpecific_RequestStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
