/*
 * Holds the user string for this request as a mutable bean; the empty constructor leaves it null,
 * and setUser stores any value unchecked.
 */
package ws;

/**
 * Request for getCreditBalanceSpecific, holding user.
 */
public class LicenseServerIF_getCreditBalanceSpecific_RequestStruct {
    protected java.lang.String user;

    public LicenseServerIF_getCreditBalanceSpecific_RequestStruct() {
    }

    public LicenseServerIF_getCreditBalanceSpecific_RequestStruct(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }
}
