/*
 * Request bean for getServerLog that holds no fields or state.
 */
package ws;

public class LicenseServerIF_getServerLog_RequestStruct {
    public LicenseServerIF_getServerLog_RequestStruct() {
    }
}
