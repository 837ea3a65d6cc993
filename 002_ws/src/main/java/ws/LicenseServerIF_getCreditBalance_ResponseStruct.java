/*
 * Holds the single int result of a getCreditBalance call. The value is carried in an element named
 * "return".
 */
package ws;

public class LicenseServerIF_getCreditBalance_ResponseStruct {
    /**
     * The field has a leading underscore because return is a Java keyword and cannot be used as a
     * field name. It stays 0 until set.
     */
    protected int _return;

    public LicenseServerIF_getCreditBalance_ResponseStruct() {
        super();
    }

    public LicenseServerIF_getCreditBalance_ResponseStruct(int _return) {
        super();
        this._return = _return;
    }

    public int get_return() {
        return _return;
    }

    public void set_return(int _return) {
        this._return = _return;
    }

}
