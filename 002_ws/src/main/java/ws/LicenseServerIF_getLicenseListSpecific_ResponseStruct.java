/*
 * Carries a single license string, not a collection, in a mutable bean; the no-argument
 * constructor leaves it null, and values are stored unchecked.
 */
package ws;

/**
 * Response for getLicenseListSpecific, holding license.
 */
public class LicenseServerIF_getLicenseListSpecific_ResponseStruct {
    protected java.lang.String license;

    public LicenseServerIF_getLicenseListSpecific_ResponseStruct() {
    }

    public LicenseServerIF_getLicenseListSpecific_ResponseStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
