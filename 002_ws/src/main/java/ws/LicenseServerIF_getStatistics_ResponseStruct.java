/*
 * Bean holding the getStatistics result string, which its serializer maps to and from a child
 * element named "return".
 */
package ws;

public class LicenseServerIF_getStatistics_ResponseStruct {
    /**
     * Stays null unless it is set through the constructor or set_return.
     */
    protected String _return;

    public LicenseServerIF_getStatistics_ResponseStruct() {
    }

    public LicenseServerIF_getStatistics_ResponseStruct(String _return) {
        this._return = _return;
    }

    public String get_return() {
        return _return;
    }

    public void set_return(String _return) {
        this._return = _return;
    }
}
