/*
 * Sets the userinfo member of a LicenseServerIF_getUserData_ResponseStruct when that value
 * finishes deserializing after the struct itself. The matching serializer creates this builder
 * only when the string comes back as a pending deserialization state. The framework then passes in
 * the struct through setInstance and later calls setMember with index 0 once the string is ready.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserData_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    /**
     * Target struct, assigned only by setInstance; setMember dereferences it, so setInstance must
     * be called first.
     */
    private LicenseServerIF_getUserData_ResponseStruct _instance;

    private java.lang.String userinfo;

    private static final int myUSERINFO_INDEX = 0;

    public void setUserinfo(java.lang.String userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Index 0 reports gate type 6; any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch (memberIndex) {
            case myUSERINFO_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Copies the resolved string straight into the struct. Any index other than 0 is rejected,
     * runtime exceptions are rethrown unchanged, and checked ones are wrapped in
     * DeserializationException.
     */
    public void setMember(int memberIndex, Object memberValue) {
        try {
            switch (memberIndex) {
                case myUSERINFO_INDEX:
                    _instance.setUserinfo((java.lang.String) memberValue);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(e));
        }
    }

    public void initialize() {
    }

    public void setInstance(Object instance) {
        _instance = (LicenseServerIF_getUserData_ResponseStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
