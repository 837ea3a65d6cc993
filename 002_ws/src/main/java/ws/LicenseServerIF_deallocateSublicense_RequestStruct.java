/*
 * Holds the license string for this request in a mutable bean; it is null after the empty
 * constructor, and the setter stores values unchecked.
 */
package ws;

/**
 * Request for deallocateSublicense, holding license.
 */
public class LicenseServerIF_deallocateSublicense_RequestStruct {
    protected java.lang.String license;

    public LicenseServerIF_deallocateSublicense_RequestStruct() {
    }

    public LicenseServerIF_deallocateSublicense_RequestStruct(java.lang.String license) {
        this.license = license;
    }

    public java.lang.String getLicense() {
        return license;
    }

    public void setLicense(java.lang.String license) {
        this.license = license;
    }
}
