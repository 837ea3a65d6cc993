/*
 * Carries two strings for a setEmailAdressSpecific request, user and newmail. Both stay null after
 * the no-argument constructor until the setters or the two-argument constructor assign them.
 */
package ws;

public class LicenseServerIF_setEmailAdressSpecific_RequestStruct {
    protected java.lang.String user;
    protected java.lang.String newmail;

    public LicenseServerIF_setEmailAdressSpecific_RequestStruct() {
    }

    public LicenseServerIF_setEmailAdressSpecific_RequestStruct(java.lang.String user, java.lang.String newmail) {
        this.user = user;
        this.newmail = newmail;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getNewmail() {
        return newmail;
    }

    public void setNewmail(java.lang.String newmail) {
        this.newmail = newmail;
    }
}
