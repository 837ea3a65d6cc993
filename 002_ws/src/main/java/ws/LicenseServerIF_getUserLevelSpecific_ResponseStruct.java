/*
 * Holds the userlevelstring result of getUserLevelSpecific as a plain mutable bean, filled in by
 * setter or constructor.
 */
package ws;

public class LicenseServerIF_getUserLevelSpecific_ResponseStruct {
    protected String userlevelstring;

    public LicenseServerIF_getUserLevelSpecific_ResponseStruct() {
    }

    public LicenseServerIF_getUserLevelSpecific_ResponseStruct(String userlevelstring) {
        this.userlevelstring = userlevelstring;
    }

    public String getUserlevelstring() {
        return userlevelstring;
    }

    public void setUserlevelstring(String value) {
        this.userlevelstring = value;
    }
}
