/*
 * Sets the user member of a LicenseServerIF_getUserLevelSpecific_RequestStruct when that string
 * finishes deserializing after the struct. The request serializer creates this builder only for a
 * pending member state. The framework then supplies the struct through setInstance and calls
 * setMember with index 0 once the value is resolved.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {

    /**
     * Target struct, set only by setInstance; setMember uses it, so that call must come first.
     */
    private LicenseServerIF_getUserLevelSpecific_RequestStruct _instance;

    private java.lang.String user;

    private static final int myUSER_INDEX = 0;

    public void setUser(java.lang.String user) {
        this.user = user;
    }

    /**
     * Index 0 reports gate type 6; any other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch (memberIndex) {
            case myUSER_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Stores the resolved string on the struct. Indexes other than 0 are rejected, runtime
     * exceptions pass through unchanged, and checked exceptions are wrapped in
     * DeserializationException.
     */
    public void setMember(int memberIndex, Object memberValue) {
        try {
            switch (memberIndex) {
                case myUSER_INDEX:
                    _instance.setUser((java.lang.String) memberValue);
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
        _instance = (LicenseServerIF_getUserLevelSpecific_RequestStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
