/*
 * Finishes a get-license response struct whose license string was still pending when the struct
 * was read from SOAP. The runtime first passes the struct to setInstance, then calls setMember
 * with index 0 once the value exists, and reads the result back with getInstance. construct and
 * initialize are empty.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getLicense_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {
    
    private LicenseServerIF_getLicense_ResponseStruct _instance;
    private java.lang.String license;
    
    private static final int myLICENSE_INDEX = 0;
    
    public void setLicense(java.lang.String license) {
        this.license = license;
    }
    
    /**
     * Index 0 is the only valid member and answers with the code 6; anything else throws
     * IllegalArgumentException.
     */
    public int memberGateType(int i) {
        switch (i) {
            case myLICENSE_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public void construct() {
    }
    
    /**
     * Calls setLicense on the struct given to setInstance, so that call has to come first. Runtime
     * exceptions, including a failed String cast, are rethrown unchanged; checked ones are wrapped
     * in DeserializationException.
     */
    public void setMember(int i, Object obj) {
        try {
            switch (i) {
                case myLICENSE_INDEX:
                    _instance.setLicense((java.lang.String)obj);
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
        _instance = (LicenseServerIF_getLicense_ResponseStruct)obj;
    }
    
    public Object getInstance() {
        return (Object)_instance;
    }
    
}
