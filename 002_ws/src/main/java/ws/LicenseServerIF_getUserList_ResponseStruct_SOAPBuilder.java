/*
 * Lets the SOAP deserializer finish a getUserList response whose return string arrives later than
 * its element, such as through a reference. The framework binds the struct with setInstance, then
 * calls setMember with index 0 and the resolved value. construct and initialize do nothing because
 * the struct already exists.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserList_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {
    private LicenseServerIF_getUserList_ResponseStruct _instance;
    private java.lang.String _return;
    private final static int my_RETURN_INDEX = 0;

    public LicenseServerIF_getUserList_ResponseStruct_SOAPBuilder() {
    }

    public void set_return(java.lang.String _return) {
        this._return = _return;
    }

    /**
     * Answers for index 0 only; any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch(memberIndex) {
            case my_RETURN_INDEX: return 6;
            default: throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Checked exceptions are wrapped in DeserializationException, while runtime ones, including a
     * bad index or a failed cast, pass through unchanged.
     */
    public void setMember(int memberIndex, java.lang.Object member) {
        try {
        switch(memberIndex) {
            case my_RETURN_INDEX:
                // Requires setInstance to have been called first, since _instance starts null.
                _instance.set_return((java.lang.String)member);break;
            default: throw new IllegalArgumentException();
        }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(
                e));
        }
    }

    public void initialize() {
    }

    public void setInstance(java.lang.Object instance) {
        this._instance = (LicenseServerIF_getUserList_ResponseStruct)instance;
    }

    public java.lang.Object getInstance() {
        return _instance;
    }
}
