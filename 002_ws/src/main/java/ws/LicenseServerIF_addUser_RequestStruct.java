/*
 * Groups four separate strings in a mutable bean; the no-argument constructor leaves all of them
 * null, and each setter stores its value as given, without checks.
 */
package ws;

/**
 * Request for addUser, holding user, email, info, level.
 */
public class LicenseServerIF_addUser_RequestStruct {
    protected java.lang.String user;
    protected java.lang.String email;
    protected java.lang.String info;
    protected java.lang.String level;

    public LicenseServerIF_addUser_RequestStruct() {
    }

    /**
     * Arguments go in the order user, email, info, level; all four are strings, so passing two of
     * them swapped still compiles and fills the wrong fields.
     */
    public LicenseServerIF_addUser_RequestStruct(java.lang.String user, java.lang.String email, java.lang.String info, java.lang.String level) {
        this.user = user;
        this.email = email;
        this.info = info;
        this.level = level;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getInfo() {
        return info;
    }

    public void setInfo(java.lang.String info) {
        this.info = info;
    }

    public java.lang.String getLevel() {
        return level;
    }

    public void setLevel(java.lang.String level) {
        this.level = level;
    }
}
