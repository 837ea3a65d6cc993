/*
 * Carries the user string of this request in a mutable bean; the no-argument constructor leaves it
 * null, and values are stored unchecked.
 */
package ws;

/**
 * Request for getInfoSpecific, holding user.
 */
public class LicenseServerIF_getInfoSpecific_RequestStruct {
    protected java.lang.String user;

    public LicenseServerIF_getInfoSpecific_RequestStruct() {
    }

    public LicenseServerIF_getInfoSpecific_RequestStruct(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }
}
