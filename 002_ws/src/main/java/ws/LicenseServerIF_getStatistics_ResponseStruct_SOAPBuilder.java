/*
 * Fills the _return field of a getStatistics response bean after deserialization, once a pending
 * string value resolves. setInstance attaches the bean, and setMember writes into it by index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getStatistics_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    public LicenseServerIF_getStatistics_ResponseStruct_SOAPBuilder() {
    }

    private LicenseServerIF_getStatistics_ResponseStruct instance;
    private String _return;

    private static final int RETURN_INDEX = 0;

    public void set_return(String param) {
        _return = param;
    }

    /**
     * Index 0 is the only valid index; any other throws IllegalArgumentException.
     */
    public int memberGateType(int index) {
        switch (index) {
            case RETURN_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * setInstance must be called first, or instance is null; for example, setMember(0, "42") calls
     * set_return("42") on the attached bean.
     */
    public void setMember(int index, Object value) {
        try {
            switch (index) {
                case RETURN_INDEX:
                    instance.set_return((String)value);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DeserializationException(
                new LocalizableExceptionAdapter(e));
        }
    }

    public void initialize() {
    }

    public void setInstance(Object instance) {
        this.instance = (LicenseServerIF_getStatistics_ResponseStruct)instance;
    }

    public Object getInstance() {
        return instance;
    }
}
