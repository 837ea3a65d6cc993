/*
 * Fills in the user member of a getEmailAdressSpecific request when its value is resolved after
 * the request object has already been created. The deserialization framework passes the existing
 * request in through setInstance and then calls setMember with the member index and the resolved
 * value. construct and initialize do nothing, because the instance is never created here.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {
    private LicenseServerIF_getEmailAdressSpecific_RequestStruct _instance;
    private java.lang.String user;

    private static final int user_INDEX = 0;

    public void setUser(java.lang.String user) { 
        this.user = user;
    }

    /**
     * Index 0 returns gate type 6, and any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch (memberIndex) {
            case user_INDEX:
                return 6;

            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * setInstance must come first, or _instance is null and the setter call throws a
     * NullPointerException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch (memberIndex) {
                case user_INDEX:
                    _instance.setUser((java.lang.String) value);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } 
        catch (RuntimeException e) {
            // Unchecked exceptions, such as a ClassCastException from the cast or the
            // IllegalArgumentException for a bad index, propagate unchanged.
            throw e;
        }
        catch (Exception e) {
            // Checked exceptions are wrapped so that callers only see DeserializationException.
            throw new DeserializationException(
                new LocalizableExceptionAdapter(e));
        }
    }

    public void initialize() {
    }

    public void setInstance(Object instance) {
        this._instance = 
            (LicenseServerIF_getEmailAdressSpecific_RequestStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
