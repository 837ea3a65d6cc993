/*
 * Response type for setMOTD that carries no fields.
 */
package ws;

public class LicenseServerIF_setMOTD_ResponseStruct {
    public LicenseServerIF_setMOTD_ResponseStruct() {
    }

}
