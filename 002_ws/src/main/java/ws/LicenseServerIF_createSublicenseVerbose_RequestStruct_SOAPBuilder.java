/*
 * Completes a LicenseServerIF_createSublicenseVerbose_RequestStruct whose string members became
 * available only after the struct itself was read. The SOAP runtime hands it the already created
 * struct through setInstance, asks memberGateType about each pending member, and later calls
 * setMember with the resolved value, which goes straight to the struct's setter. The index
 * constants match those in the struct's serializer, so both sides agree which number means which
 * member.
 */
package ws;

public class LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder implements com.sun.xml.rpc.encoding.SOAPInstanceBuilder {
    /**
     * The struct being completed; setMember writes into it, so setInstance must be called before
     * any setMember.
     */
    private LicenseServerIF_createSublicenseVerbose_RequestStruct _instance;
    private java.lang.String name;
    private long userid;
    private int expiredate;
    private int width;
    private int height;
    private int numberofpages;
    private java.lang.String licensetypename;
    private java.lang.String patterncategory;
    private java.lang.String info;
    private static final int NAME_INDEX = 0;
    private static final int USERID_INDEX = 1;
    private static final int EXPIREDATE_INDEX = 2;
    private static final int WIDTH_INDEX = 3;
    private static final int HEIGHT_INDEX = 4;
    private static final int NUMBEROFPAGES_INDEX = 5;
    private static final int LICENSETYPENAME_INDEX = 6;
    private static final int PATTERNCATEGORY_INDEX = 7;
    private static final int INFO_INDEX = 8;
    
    public LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder() {
    }
    
    public void setName(java.lang.String name) {
        this.name = name;
    }
    
    public void setUserid(long userid) {
        this.userid = userid;
    }
    
    public void setExpiredate(int expiredate) {
        this.expiredate = expiredate;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public void setNumberofpages(int numberofpages) {
        this.numberofpages = numberofpages;
    }
    
    public void setLicensetypename(java.lang.String licensetypename) {
        this.licensetypename = licensetypename;
    }
    
    public void setPatterncategory(java.lang.String patterncategory) {
        this.patterncategory = patterncategory;
    }
    
    public void setInfo(java.lang.String info) {
        this.info = info;
    }
    
    // Only the string members can be filled in later through setMember
    public int memberGateType(int index) {
        // Any index other than the four string ones, such as USERID_INDEX, falls through to the
        // IllegalArgumentException.
        switch (index) {
            case NAME_INDEX: return 6;
            case LICENSETYPENAME_INDEX: return 6;
            case PATTERNCATEGORY_INDEX: return 6;
            case INFO_INDEX: return 6;
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Does nothing, because the struct already exists and members are written into it directly.
     */
    public void construct() {
    }
    
    /**
     * Casts the resolved value to String and passes it to the matching setter; a non-String value
     * raises ClassCastException, which passes through unchanged as a RuntimeException.
     */
    public void setMember(int index, Object _member) {
        try {
            switch (index) {
                case NAME_INDEX: this._instance.setName((java.lang.String)_member); break;
                case LICENSETYPENAME_INDEX: this._instance.setLicensetypename((java.lang.String)_member); break;
                case PATTERNCATEGORY_INDEX: this._instance.setPatterncategory((java.lang.String)_member); break;
                case INFO_INDEX: this._instance.setInfo((java.lang.String)_member); break;
                default: throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new com.sun.xml.rpc.encoding.DeserializationException(new com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter(e));
        }
    }
    
    public void initialize() {
    }
    
    /**
     * The cast throws ClassCastException if given anything but this struct type.
     */
    public void setInstance(Object instance) {
        this._instance = (LicenseServerIF_createSublicenseVerbose_RequestStruct) instance;
    }
    
    public Object getInstance() {
        return (Object) this._instance;
    }
    
}
