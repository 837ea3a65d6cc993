/*
 * Holds one string result, set through the constructor or set_return and read with get_return; it
 * defaults to null.
 */
package ws;

public class LicenseServerIF_getInfo_ResponseStruct {
    protected String _return;

    public LicenseServerIF_getInfo_ResponseStruct() {
    }

    public LicenseServerIF_getInfo_ResponseStruct(String return_) {
        _return = return_;
    }

    public String get_return() {
	return(_return);
    }

    public void set_return(String _return) {
	this._return = _return;
    }


}
