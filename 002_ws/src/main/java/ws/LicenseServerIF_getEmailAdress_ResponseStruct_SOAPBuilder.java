/*
 * Fills the email field of a response struct whose string value was still pending when the struct
 * was created during deserialization. setInstance must supply the target before setMember is
 * called, because setMember writes through instance.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getEmailAdress_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    private LicenseServerIF_getEmailAdress_ResponseStruct instance;

    /**
     * Stores into this builder's own field, not into the struct; setMember never reads it.
     */
    public void setEmail(java.lang.String arg) {
        this.email = arg;
    }

    private java.lang.String email;

    private static final int EMAIL_INDEX = 0;

    /**
     * Returns the constant 6 for index 0; any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch(memberIndex) {
            case(EMAIL_INDEX) : return( 6);

            default: throw new IllegalArgumentException();
        }
    }

    public void construct() {

    }

    /**
     * Runtime exceptions, such as a ClassCastException from a non-String value, pass through
     * unchanged; checked ones are wrapped in DeserializationException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch(memberIndex) {
                case(EMAIL_INDEX) : instance.setEmail((java.lang.String)value);
                break;

                default: throw new IllegalArgumentException();
            }
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }

    public void initialize() {

    }

    public void setInstance(Object obj) {
        this.instance = (LicenseServerIF_getEmailAdress_ResponseStruct)obj;
    }

    public Object getInstance() {
        return instance;
    }
}
