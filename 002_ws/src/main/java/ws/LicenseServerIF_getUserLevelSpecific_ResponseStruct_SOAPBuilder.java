/*
 * Sets userlevelstring on a LicenseServerIF_getUserLevelSpecific_ResponseStruct when that string
 * is resolved after the struct has been created. The response serializer builds one of these only
 * when the member comes back as a pending deserialization state. The framework then calls
 * setInstance with the struct and setMember with index 0 once the string is available.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder {

    /**
     * Receives the resolved value; it must be set through setInstance before setMember runs.
     */
    private LicenseServerIF_getUserLevelSpecific_ResponseStruct _instance;

    private java.lang.String userlevelstring;

    private static final int myUSERLEVELSTRING_INDEX = 0;

    public void setUserlevelstring(java.lang.String userlevelstring) {
        this.userlevelstring = userlevelstring;
    }

    /**
     * Only index 0 is valid and it reports gate type 6; other indexes throw
     * IllegalArgumentException.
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
     * Copies the resolved string into the struct. An unknown index throws, runtime exceptions are
     * rethrown as they are, and checked ones are wrapped in DeserializationException.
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
        _instance = (LicenseServerIF_getUserLevelSpecific_ResponseStruct) instance;
    }

    public Object getInstance() {
        return _instance;
    }

}
