/*
 * Holds the info string of this reply in a mutable bean; the empty constructor leaves it null, and
 * setInfo stores values as given.
 */
package ws;

/**
 * Response for getInfoSpecific, holding info.
 */
public class LicenseServerIF_getInfoSpecific_ResponseStruct {
    protected java.lang.String info;

    public LicenseServerIF_getInfoSpecific_ResponseStruct() {
    }

    public LicenseServerIF_getInfoSpecific_ResponseStruct(java.lang.String info) {
        this.info = info;
    }

    public java.lang.String getInfo() {
        return info;
    }

    public void setInfo(java.lang.String info) {
        this.info = info;
    }
}
