/*
 * Response type for setInfo that carries no fields.
 */
package ws;

public class LicenseServerIF_setInfo_ResponseStruct {
    public LicenseServerIF_setInfo_ResponseStruct() {
    }

}
