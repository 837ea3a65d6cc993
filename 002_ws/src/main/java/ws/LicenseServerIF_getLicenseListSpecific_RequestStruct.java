/*
 * Holds one user string for this request in a mutable bean; it is null after the empty
 * constructor, and the setter stores any value unchecked.
 */
package ws;

/**
 * Request for getLicenseListSpecific, holding user.
 */
public class LicenseServerIF_getLicenseListSpecific_RequestStruct {
    protected java.lang.String user;

    public LicenseServerIF_getLicenseListSpecific_RequestStruct() {
    }

    public LicenseServerIF_getLicenseListSpecific_RequestStruct(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }
}
