/*
 * Sets userlevelstring on a LicenseServerIF_getUserLevel_ResponseStruct when the string arrives
 * after the struct has been created. It follows the same order as the other builders: setInstance
 * supplies the struct, then setMember with index 0 delivers the resolved value. The initialize and
 * construct steps do no work.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserLevel_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    /**
     * Struct being completed; it has to be supplied through setInstance before setMember runs.
     */
    private LicenseServerIF_getUserLevel_ResponseStruct _instance;

    private java.lang.String userlevelstring;

    private static final int myUSERLEVELSTRING_INDEX = 0;

    public void setUserlevelstring(java.lang.String userlevelstring) {
        this.userlevelstring = userlevelstring;
    }

    /**
     * Index 0 yields gate type 6; anything else is rejected with IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch (memberIndex) {
            case myUSERLEVELSTRING_INDEX:
                return 6;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Assigns the resolved string to the struct. Unknown indexes throw, runtime exceptions
     * propagate unchanged, and checked exceptions become DeserializationException.
     */
    public void setMember(int memberIndex, Object memberValue) {
        try {
            switch (memberIndex) {
                case myUSERLEVELSTRING_INDEX:
                    _instance.setUserlevelstring((java.lang.String) memberValue);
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
        _instance = (LicenseServerIF_getUserLevel_ResponseStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
