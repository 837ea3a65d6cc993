/*
 * Request struct for getLicenseServerVersion, with no fields.
 */
package ws;

public class LicenseServerIF_getLicenseServerVersion_RequestStruct {

    //-------------------------------------------------- Constructors

    public LicenseServerIF_getLicenseServerVersion_RequestStruct() {
    }

}
