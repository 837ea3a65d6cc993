/*
 * Carries the userlevelstring result of getUserLevel as a simple mutable bean, set by constructor
 * or setter.
 */
package ws;

public class LicenseServerIF_getUserLevel_ResponseStruct {
    protected String userlevelstring;

    public LicenseServerIF_getUserLevel_ResponseStruct() {
    }

    public LicenseServerIF_getUserLevel_ResponseStruct(String userlevelstring) {
        this.userlevelstring = userlevelstring;
    }

    public String getUserlevelstring() {
        return userlevelstring;
    }

    public void setUserlevelstring(String value) {
        this.userlevelstring = value;
    }
}
