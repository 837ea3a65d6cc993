/*
 * Completes a giveCredits request whose touser string is resolved after its element was read.
 * After setInstance binds the struct, setMember writes the value through the struct's setter. The
 * serializer reads numberofcredits directly and never routes it through this builder.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_giveCredits_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {
    private LicenseServerIF_giveCredits_RequestStruct _instance;
    private java.lang.String touser;
    private int numberofcredits;
    private final static int myTOUSER_INDEX = 0;
    private final static int myNUMBEROFCREDITS_INDEX = 1;

    public LicenseServerIF_giveCredits_RequestStruct_SOAPBuilder() {
    }

    public void setTouser(java.lang.String touser) {
        this.touser = touser;
    }

    public void setNumberofcredits(int numberofcredits) {
        this.numberofcredits = numberofcredits;
    }

    /**
     * Only index 0, touser, is accepted; every other index throws IllegalArgumentException.
     */
    public int memberGateType(int memberIndex) {
        switch(memberIndex) {
            case myTOUSER_INDEX: return 6;
            default: throw new IllegalArgumentException();
        }
    }

    public void construct() {
    }

    /**
     * Runtime exceptions such as a bad index or ClassCastException are rethrown as they are, and
     * checked ones are wrapped in DeserializationException. _instance must already be set by
     * setInstance.
     */
    public void setMember(int memberIndex, java.lang.Object member) {
        try {
        switch(memberIndex) {
            case myTOUSER_INDEX:
                _instance.setTouser((java.lang.String)member);break;
            default: throw new IllegalArgumentException();
        }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new DeserializationException(new LocalizableExceptionAdapter(
                e));
        }
    }

    public void initialize() {
    }

    public void setInstance(java.lang.Object instance) {
        this._instance = (LicenseServerIF_giveCredits_RequestStruct)instance;
    }

    public java.lang.Object getInstance() {
        return _instance;
    }
}
