/*
 * Bean for the single info string of a setInfo request; the no-argument constructor leaves it
 * null.
 */
package ws;

/**
 * Request for setInfo, holding info.
 */
public class LicenseServerIF_setInfo_RequestStruct {
    protected java.lang.String info;

    public LicenseServerIF_setInfo_RequestStruct() {
    }

    public LicenseServerIF_setInfo_RequestStruct(java.lang.String info) {
        this.info = info;
    }

    public java.lang.String getInfo() {
        return info;
    }

    public void setInfo(java.lang.String info) {
        this.info = info;
    }
}
