/*
 * Request bean for getStatistics that holds no fields or state.
 */
package ws;

public class LicenseServerIF_getStatistics_RequestStruct {
    public LicenseServerIF_getStatistics_RequestStruct() {
    }
}
