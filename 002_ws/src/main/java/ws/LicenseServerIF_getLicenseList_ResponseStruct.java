/*
 * Wraps one license string, not a collection, in a mutable bean; the empty constructor leaves it
 * null, and the setter accepts any value.
 */
package ws;

/**
 * Response for getLicenseList, holding license.
 */
public class LicenseServerIF_getLicenseList_ResponseStruct {
    protected java.lang.String license;

    public LicenseServerIF_getLicenseList_ResponseStruct() {
    }

    public LicenseServerIF_getLicenseList_ResponseStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
