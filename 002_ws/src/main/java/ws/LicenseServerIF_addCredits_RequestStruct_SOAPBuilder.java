/*
 * Completes a LicenseServerIF_addCredits_RequestStruct when its touser value arrives as a SOAP
 * reference that is resolved only after the struct is created. The struct has to be passed in
 * through setInstance before setMember runs, because setMember writes the resolved value straight
 * into it.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_addCredits_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    private LicenseServerIF_addCredits_RequestStruct instance;
    private String touser;
    private int numberofcredits;
    private static final int TOUSER_INDEX = 0;
    private static final int NUMBEROFCREDITS_INDEX = 1;
    
    /**
     * These setters store into the builder's own fields, not into the struct; setMember writes to
     * the struct directly.
     */
    public void setTouser(final String touser) {
        this.touser = touser;
    }
    
    public void setNumberofcredits(final int numberofcredits) {
        this.numberofcredits = numberofcredits;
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
                    this.instance.setTouser((String)value);
                    break;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }
        catch (RuntimeException re) {
            // Runtime exceptions, such as a failed cast, pass through unchanged, while a checked
            // exception is wrapped in a DeserializationException so that it can be thrown from
            // this method.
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
        this.instance = (LicenseServerIF_addCredits_RequestStruct)instance;
    }
    
    @Override
    public Object getInstance() {
        return this.instance;
    }
}
