/*
 * Holds the message-of-the-day string returned by the call; it is null after the no-argument
 * constructor until set.
 */
package ws;

public class LicenseServerIF_getMOTD_ResponseStruct {
    
    protected String _return;
    
    public LicenseServerIF_getMOTD_ResponseStruct() {
    }
    
    public LicenseServerIF_getMOTD_ResponseStruct(String _return) {
        this._return = _return;
    }
    
    public String get_return() {
        return _return;
    }
    
    public void set_return(String _return) {
        this._return = _return;
    }
    
}
