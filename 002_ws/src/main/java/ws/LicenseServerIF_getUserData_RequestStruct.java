/*
 * Request bean for getUserData that carries one string, targetuser, set through either the
 * constructor or the setter.
 */
package ws;

public class LicenseServerIF_getUserData_RequestStruct {
    /**
     * Stays null until it is set.
     */
    protected String targetuser;

    public LicenseServerIF_getUserData_RequestStruct() {
    }

    public LicenseServerIF_getUserData_RequestStruct(String targetuser) {
        this.targetuser = targetuser;
    }

    public String getTargetuser() {
        return targetuser;
    }

    public void setTargetuser(String targetuser) {
        this.targetuser = targetuser;
    }
}
