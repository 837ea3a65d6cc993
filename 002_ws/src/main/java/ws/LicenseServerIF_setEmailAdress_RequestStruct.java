/*
 * The serializer creates this with the empty constructor, so a missing newmail element leaves the
 * field null; otherwise setNewmail fills it, either directly or through the builder.
 */
package ws;

/**
 * Request for setEmailAdress, holding newmail.
 */
public class LicenseServerIF_setEmailAdress_RequestStruct {
    protected java.lang.String newmail;

    public LicenseServerIF_setEmailAdress_RequestStruct() {
    }

    public LicenseServerIF_setEmailAdress_RequestStruct(java.lang.String newmail) {
        this.newmail = newmail;
    }

    public java.lang.String getNewmail() {
        return newmail;
    }

    public void setNewmail(java.lang.String newmail) {
        this.newmail = newmail;
    }
}
