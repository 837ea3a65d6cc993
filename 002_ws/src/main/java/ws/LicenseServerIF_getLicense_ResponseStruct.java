/*
 * Holds one license string in a mutable bean; the no-argument constructor leaves it null, and
 * setLicense stores any value without checks.
 */
package ws;

/**
 * Response for getLicense, holding license.
 */
public class LicenseServerIF_getLicense_ResponseStruct {
    protected java.lang.String license;

    public LicenseServerIF_getLicense_ResponseStruct() {
    }

    public LicenseServerIF_getLicense_ResponseStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
