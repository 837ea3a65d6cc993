/*
 * Completes a LicenseServerIF_addLicense_RequestStruct when its license string arrives as a SOAP
 * reference that is resolved after the struct is created. The struct must be passed in through
 * setInstance before setMember writes the value into it.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_addLicense_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    private LicenseServerIF_addLicense_RequestStruct instance;
    private String license;
    private static final int LICENSE_INDEX = 0;
    
    /**
     * Stores the value in the builder's own field; setMember writes to the struct instead.
     */
    public void setLicense(final String license) {
        this.license = license;
    }
    
    @Override
    public int memberGateType(final int memberIndex) {
        switch (memberIndex) {
            case 0: {
                return 6;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }
    
    @Override
    public void construct() {
    }
    
    @Override
    public void setMember(final int memberIndex, final Object value) {
        try {
            switch (memberIndex) {
                case 0: {
                    this.instance.setLicense((String)value);
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }
        catch (RuntimeException re) {
            throw re;
        }
        catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }
    
    @Override
    public void initialize() {
    }
    
    @Override
    public void setInstance(final Object instance) {
        this.instance = (LicenseServerIF_addLicense_RequestStruct)instance;
    }
    
    @Override
    public Object getInstance() {
        return this.instance;
    }
}
