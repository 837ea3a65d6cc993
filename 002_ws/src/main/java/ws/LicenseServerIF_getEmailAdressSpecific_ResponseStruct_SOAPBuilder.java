/*
 * Fills in the email member of a getEmailAdressSpecific response when its value is resolved after
 * the response object has already been created. The framework first passes the response in through
 * setInstance, then calls setMember with the member index and the value. construct and initialize
 * do nothing, because the instance is created elsewhere.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {
    private LicenseServerIF_getEmailAdressSpecific_ResponseStruct _instance;
    private java.lang.String email;

    private static final int email_INDEX = 0;

    public void setEmail(java.lang.String email) { 
        this.email = email;
    }

    /**
     * Index 0 returns gate type 6, and any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch (memberIndex) {
            case email_INDEX:
                return 6;

            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Calling this before setInstance throws a NullPointerException, because _instance would still
     * be null.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch (memberIndex) {
                case email_INDEX:
                    _instance.setEmail((java.lang.String) value);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } 
        catch (RuntimeException e) {
            // Unchecked failures, such as a ClassCastException from a value that is not a String
            // or a bad index, propagate unchanged.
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
            (LicenseServerIF_getEmailAdressSpecific_ResponseStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
