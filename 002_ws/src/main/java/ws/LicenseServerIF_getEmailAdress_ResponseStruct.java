/*
 * Holds one email string in a mutable bean; it stays null after the empty constructor, and the
 * setter accepts any value unchecked.
 */
package ws;

/**
 * Response for getEmailAdress, holding email.
 */
public class LicenseServerIF_getEmailAdress_ResponseStruct {
    protected java.lang.String email;

    public LicenseServerIF_getEmailAdress_ResponseStruct() {
    }

    public LicenseServerIF_getEmailAdress_ResponseStruct(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }
}
