/*
 * Bean for the setUserLevelSpecific request holding two strings, a user and a new level. The
 * no-argument constructor leaves both null until the setters run, as the builder's setMember does.
 */
package ws;

public class LicenseServerIF_setUserLevelSpecific_RequestStruct {
    protected String user;
    protected String newlevel;

    public LicenseServerIF_setUserLevelSpecific_RequestStruct() {
    }

    public LicenseServerIF_setUserLevelSpecific_RequestStruct(String user, String newlevel) {
        this.user = user;
        this.newlevel = newlevel;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNewlevel() {
        return newlevel;
    }

    public void setNewlevel(String newlevel) {
        this.newlevel = newlevel;
    }

}
