/*
 * Carries one license string in a mutable bean; the empty constructor leaves it null, and the
 * setter accepts any value, including null, as given.
 */
package ws;

/**
 * Response for createSublicense, holding license.
 */
public class LicenseServerIF_createSublicense_ResponseStruct {
    protected java.lang.String license;

    public LicenseServerIF_createSublicense_ResponseStruct() {
    }

    public LicenseServerIF_createSublicense_ResponseStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
