/*
 * Carries the license id sent with the get-license request; it stays null after the no-argument
 * constructor until set.
 */
package ws;

public class LicenseServerIF_getLicense_RequestStruct {
    
    protected String licenseid;
    
    public LicenseServerIF_getLicense_RequestStruct() {
    }
    
    public LicenseServerIF_getLicense_RequestStruct(String licenseid) {
        this.licenseid = licenseid;
    }
    
    public String getLicenseid() {
        return licenseid;
    }
    
    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }
    
}
