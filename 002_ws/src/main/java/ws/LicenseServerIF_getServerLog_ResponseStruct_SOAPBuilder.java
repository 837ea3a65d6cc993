/*
 * Fills the log field of a getServerLog response bean after deserialization, once a pending string
 * value resolves. setInstance attaches the bean, and setMember then stores the value into it by
 * index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getServerLog_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    public LicenseServerIF_getServerLog_ResponseStruct_SOAPBuilder() {
    }

    private LicenseServerIF_getServerLog_ResponseStruct instance;
    private String log;

    private static final int LOG_INDEX = 0;

    public void setLog(String param) {
        log = param;
    }

    /**
     * Index 0 is the only valid index; any other throws IllegalArgumentException.
     */
    public int memberGateType(int index) {
        switch (index) {
            case LOG_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * setInstance must be called first, or instance is null; for example, setMember(0, "x") calls
     * setLog("x") on the attached bean.
     */
    public void setMember(int index, Object value) {
        try {
            switch (index) {
                case LOG_INDEX:
                    instance.setLog((String)value);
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
        this.instance = (LicenseServerIF_getServerLog_ResponseStruct)instance;
    }

    public Object getInstance() {
        return instance;
    }
}
