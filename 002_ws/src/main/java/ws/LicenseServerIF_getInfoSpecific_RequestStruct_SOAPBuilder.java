/*
 * Sets the user field of a request struct whose string value was still pending when the struct was
 * created during deserialization. setInstance has to provide the target first, because setMember
 * writes through instance.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getInfoSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {

    private LicenseServerIF_getInfoSpecific_RequestStruct instance;

    /**
     * Writes only this builder's private field; the struct is untouched and setMember ignores this
     * field.
     */
    public void setUser(java.lang.String arg) {
        this.user = arg;
    }

    private java.lang.String user;

    private static final int USER_INDEX = 0;

    /**
     * Returns the constant 6 for USER_INDEX (0) and rejects every other index.
     */
    public int memberGateType(int memberIndex) {
        switch(memberIndex) {
            case(USER_INDEX) : return( 6);

            default: throw new IllegalArgumentException();
        }
    }

    public void construct() {

    }

    /**
     * An unknown index or a non-String value surfaces as a runtime exception unchanged; checked
     * exceptions become DeserializationException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch(memberIndex) {
                case(USER_INDEX) : instance.setUser((java.lang.String)value);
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
        this.instance = (LicenseServerIF_getInfoSpecific_RequestStruct)obj;
    }

    public Object getInstance() {
        return instance;
    }
}
