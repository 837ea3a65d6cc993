/*
 * Holds the single string value of a getUserList response; the no-argument constructor leaves it
 * null until set_return is called.
 */
package ws;

public class LicenseServerIF_getUserList_ResponseStruct {
    protected java.lang.String _return;

    public LicenseServerIF_getUserList_ResponseStruct() {
    }

    public LicenseServerIF_getUserList_ResponseStruct(java.lang.String _return) {
        this._return = _return;
    }

    public java.lang.String get_return() {
        return _return;
    }

    public void set_return(java.lang.String _return) {
        this._return = _return;
    }
}
