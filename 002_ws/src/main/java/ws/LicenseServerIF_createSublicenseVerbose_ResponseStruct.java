/*
 * Wraps the license string of this reply in a mutable bean; it stays null after the no-argument
 * constructor until set, and no value is checked.
 */
package ws;

/**
 * Response for createSublicenseVerbose, holding license.
 */
public class LicenseServerIF_createSublicenseVerbose_ResponseStruct {
    protected java.lang.String license;

    public LicenseServerIF_createSublicenseVerbose_ResponseStruct() {
    }

    public LicenseServerIF_createSublicenseVerbose_ResponseStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
