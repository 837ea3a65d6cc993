/*
 * Fills the targetuser field of a getUserData request bean after deserialization, once a pending
 * string value resolves. setInstance attaches the bean, and setMember then stores the value into
 * it by index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserData_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder
{
    public LicenseServerIF_getUserData_RequestStruct_SOAPBuilder() {
    }

    private LicenseServerIF_getUserData_RequestStruct instance;
    private String targetuser;

    private static final int TARGETUSER_INDEX = 0;

    public void setTargetuser(String param) {
        targetuser = param;
    }

    /**
     * Index 0 is the only valid index; any other throws IllegalArgumentException.
     */
    public int memberGateType(int index) {
        switch (index) {
            case TARGETUSER_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * setInstance must come first, or instance is null; for example, setMember(0, "alice") calls
     * setTargetuser("alice") on the attached bean.
     */
    public void setMember(int index, Object value) {
        try {
            switch (index) {
                case TARGETUSER_INDEX:
                    instance.setTargetuser((String)value);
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
        this.instance = (LicenseServerIF_getUserData_RequestStruct)instance;
    }

    public Object getInstance() {
        return instance;
    }
}
