/*
 * Fills the info field of a response struct once its string value becomes available after the
 * struct was created during deserialization. The target must be set through setInstance before
 * setMember runs, since setMember writes through instance.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getInfoSpecific_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    private LicenseServerIF_getInfoSpecific_ResponseStruct instance;

    /**
     * Affects only this builder's own info field; the struct's value comes from setMember instead.
     */
    public void setInfo(java.lang.String arg) {
        this.info = arg;
    }

    private java.lang.String info;

    private static final int INFO_INDEX = 0;

    /**
     * Returns the constant 6 for index 0; any other index raises IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch(memberIndex) {
            case(INFO_INDEX) : return( 6);

            default: throw new IllegalArgumentException();
        }
    }

    public void construct() {

    }

    /**
     * Runtime exceptions, for example a ClassCastException from a non-String value, are rethrown
     * unchanged; checked ones are wrapped in DeserializationException.
     */
    public void setMember(int memberIndex, Object value) {
        try {
            switch(memberIndex) {
                case(INFO_INDEX) : instance.setInfo((java.lang.String)value);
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
        this.instance = (LicenseServerIF_getInfoSpecific_ResponseStruct)obj;
    }

    public Object getInstance() {
        return instance;
    }
}
