/*
 * Carries one user string in a mutable bean; it is null after the no-argument constructor, and the
 * setter overwrites it with any value given.
 */
package ws;

/**
 * Request for getEmailAdressSpecific, holding user.
 */
public class LicenseServerIF_getEmailAdressSpecific_RequestStruct {
    protected java.lang.String user;

    public LicenseServerIF_getEmailAdressSpecific_RequestStruct() {
    }

    public LicenseServerIF_getEmailAdressSpecific_RequestStruct(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }
}
