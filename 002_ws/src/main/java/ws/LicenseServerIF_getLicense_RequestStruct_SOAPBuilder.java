/*
 * Completes a deferred get-license request struct once its licenseid string becomes available
 * during SOAP reading. The runtime supplies the struct through setInstance, then calls setMember
 * with index 0 and the value, and gets the struct back from getInstance. construct and initialize
 * do nothing.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getLicense_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {
    
    private LicenseServerIF_getLicense_RequestStruct _instance;
    private java.lang.String licenseid;
    
    private static final int myLICENSEID_INDEX = 0;
    
    public void setLicenseid(java.lang.String licenseid) {
        this.licenseid = licenseid;
    }
    
    /**
     * Index 0 is the only member and answers with the code 6; other indices throw
     * IllegalArgumentException.
     */
    public int memberGateType(int i) {
        switch (i) {
            case myLICENSEID_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    public void construct() {
    }
    
    /**
     * Depends on setInstance having run, since it writes through _instance. A non-String value
     * fails the cast and the resulting runtime exception propagates as is; checked exceptions
     * become DeserializationException.
     */
    public void setMember(int i, Object obj) {
        try {
            switch (i) {
                case myLICENSEID_INDEX:
                    _instance.setLicenseid((java.lang.String)obj);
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
        _instance = (LicenseServerIF_getLicense_RequestStruct)obj;
    }
    
    public Object getInstance() {
        return (Object)_instance;
    }
    
}
