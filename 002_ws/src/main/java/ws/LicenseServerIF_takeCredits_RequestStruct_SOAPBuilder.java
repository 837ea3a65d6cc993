/*
 * Fills a takeCredits request instance with member values that were resolved only after the struct
 * itself was read during SOAP deserialization. setMember writes through _instance, so setInstance
 * must supply the target before any member is set.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_takeCredits_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {
    private LicenseServerIF_takeCredits_RequestStruct _instance;
    private String fromuser;
    private int numberofcredits;
    private static final int myFROMUSER_INDEX = 0;
    private static final int myNUMBEROFCREDITS_INDEX = 1;

    public void setFromuser(String value) {
        this.fromuser = value;
    }

    public void setNumberofcredits(int value) {
        this.numberofcredits = value;
    }

    /**
     * Only index 0, the fromuser member, is known here. It yields 6, and any other index throws
     * IllegalArgumentException.
     */
    public int memberGateType(int index) {
        switch(index) {
        case 0:
            return 6;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * No-op, because the instance is created by the serializer and handed in through setInstance.
     */
    public void construct() {
    }

    /**
     * Index 0 casts the resolved value to String and stores it as fromuser. Runtime exceptions are
     * rethrown unchanged, and checked ones are wrapped in DeserializationException.
     */
    public void setMember(int index, Object obj) {
        try {
            switch(index) {
            case 0:
                this._instance.setFromuser((java.lang.String)obj);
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

    public void setInstance(Object inst) {
        this._instance = (LicenseServerIF_takeCredits_RequestStruct)inst;
    }

    public Object getInstance() {
        return this._instance;
    }
}
