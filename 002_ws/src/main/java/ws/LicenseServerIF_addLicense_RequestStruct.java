/*
 * Holds one license string in a mutable bean; the no-argument constructor leaves it null, and the
 * setter stores any value, null included, without checks.
 */
package ws;

/**
 * Request for addLicense, holding license.
 */
public class LicenseServerIF_addLicense_RequestStruct {
    protected java.lang.String license;

    public LicenseServerIF_addLicense_RequestStruct() {
    }

    public LicenseServerIF_addLicense_RequestStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
