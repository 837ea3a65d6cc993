/*
 * Keeps the password string in a plain field with a getter and setter, no checks applied; the
 * no-argument constructor leaves it null.
 */
package ws;

/**
 * Request for deleteAllData, holding password.
 */
public class LicenseServerIF_deleteAllData_RequestStruct {
    protected java.lang.String password;

    public LicenseServerIF_deleteAllData_RequestStruct() {
    }

    public LicenseServerIF_deleteAllData_RequestStruct(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }
}
