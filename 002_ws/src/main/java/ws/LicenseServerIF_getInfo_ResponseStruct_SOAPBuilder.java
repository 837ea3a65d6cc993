/*
 * Completes a getInfo response struct whose single string member arrived as an unresolved
 * reference during SOAP decoding. The serializer creates the struct and hands it over through
 * setInstance, and setMember with index 0 later writes the resolved string into it.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getInfo_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    //-------------------------------------------------- Instance variables

    private LicenseServerIF_getInfo_ResponseStruct _instance;
    private String _return;
    private static final int my_RETURN_INDEX = 0;


    //-------------------------------------------------- Setters

    public void set_return(String return_) {
        _return = return_;
    }

    //-------------------------------------------------- Gate types

    public int memberGateType(int memberIndex) {
        // Index 0 is the only member and reports the fixed gate code 6; any other index throws
        // IllegalArgumentException.
        switch (memberIndex) {
        case my_RETURN_INDEX:
            return 6;
        default:
            throw new IllegalArgumentException();
        }
    }

    //-------------------------------------------------- SOAPInstanceBuilder methods

    public void construct() {
    }

    /**
     * setInstance must run first, because the value is written into _instance; a null _instance
     * gives a NullPointerException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch (memberIndex) {
            case my_RETURN_INDEX:
                _instance.set_return((String) value);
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
        _instance = (LicenseServerIF_getInfo_ResponseStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
