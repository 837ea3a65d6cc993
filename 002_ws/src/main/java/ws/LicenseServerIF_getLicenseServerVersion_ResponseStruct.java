/*
 * Holds the one string returned by the server-version call; it stays null after the no-argument
 * constructor until the serializer or builder sets it.
 */
package ws;

public class LicenseServerIF_getLicenseServerVersion_ResponseStruct {
    
    protected String _return;
    
    public LicenseServerIF_getLicenseServerVersion_ResponseStruct() {
    }
    
    public LicenseServerIF_getLicenseServerVersion_ResponseStruct(String _return) {
        this._return = _return;
    }
    
    public String get_return() {
        return _return;
    }
    
    public void set_return(String _return) {
        this._return = _return;
    }
    
}
