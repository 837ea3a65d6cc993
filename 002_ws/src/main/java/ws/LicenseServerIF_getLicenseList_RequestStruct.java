/*
 * Request struct for getLicenseList that holds no data.
 */
package ws;

public class LicenseServerIF_getLicenseList_RequestStruct {

    //-------------------------------------------------- Constructors

    public LicenseServerIF_getLicenseList_RequestStruct() {
    }

}
