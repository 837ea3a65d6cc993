/*
 * Holds the userinfo string in a mutable bean; the no-argument constructor leaves it null, and
 * setUserinfo stores any value as given.
 */
package ws;

/**
 * Response for getUserData, holding userinfo.
 */
public class LicenseServerIF_getUserData_ResponseStruct {
    protected java.lang.String userinfo;

    public LicenseServerIF_getUserData_ResponseStruct() {
    }

    public LicenseServerIF_getUserData_ResponseStruct(java.lang.String userinfo) {
        this.userinfo = userinfo;
    }

    public java.lang.String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(java.lang.String userinfo) {
        this.userinfo = userinfo;
    }
}
