/*
 * Wraps the email string of this reply in a mutable bean; the empty constructor leaves it null,
 * and setEmail stores values without checks.
 */
package ws;

/**
 * Response for getEmailAdressSpecific, holding email.
 */
public class LicenseServerIF_getEmailAdressSpecific_ResponseStruct {
    protected java.lang.String email;

    public LicenseServerIF_getEmailAdressSpecific_ResponseStruct() {
    }

    public LicenseServerIF_getEmailAdressSpecific_ResponseStruct(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }
}
