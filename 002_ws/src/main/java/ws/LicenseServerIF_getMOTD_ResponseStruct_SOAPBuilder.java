/*
 * Lets the JAX-RPC runtime fill in the return string of a message-of-the-day response after the
 * struct itself was already created. The struct arrives through setInstance, then setMember
 * delivers the value for index 0, and getInstance hands the struct back. construct and initialize
 * have no work to do.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getMOTD_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {
    
    private LicenseServerIF_getMOTD_ResponseStruct _instance;
    private java.lang.String _return;
    
    private static final int my_RETURN_INDEX = 0;
    
    public void set_return(java.lang.String _return) {
        this._return = _return;
    }
    
    /**
     * Only index 0 exists and answers with the code 6; any other index throws
     * IllegalArgumentException.
     */
    public int memberGateType(int i) {
        switch (i) {
            case my_RETURN_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public void construct() {
    }
    
    /**
     * Writes into the struct given to setInstance, which therefore has to be called first.
     * Unchecked exceptions such as a failed cast pass through; checked ones are wrapped in
     * DeserializationException.
     */
    public void setMember(int i, Object obj) {
        try {
            switch (i) {
                case my_RETURN_INDEX:
                    _instance.set_return((java.lang.String)obj);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }
    
    public void initialize() {
    }
    
    public void setInstance(Object obj) {
        _instance = (LicenseServerIF_getMOTD_ResponseStruct)obj;
    }
    
    public Object getInstance() {
        return (Object)_instance;
    }
    
}
