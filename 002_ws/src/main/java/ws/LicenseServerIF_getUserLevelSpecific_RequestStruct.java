/*
 * Carries one user string for this request in a mutable bean; the empty constructor leaves it
 * null, and the setter stores values unchecked.
 */
package ws;

/**
 * Request for getUserLevelSpecific, holding user.
 */
public class LicenseServerIF_getUserLevelSpecific_RequestStruct {
    protected java.lang.String user;

    public LicenseServerIF_getUserLevelSpecific_RequestStruct() {
    }

    public LicenseServerIF_getUserLevelSpecific_RequestStruct(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }
}
