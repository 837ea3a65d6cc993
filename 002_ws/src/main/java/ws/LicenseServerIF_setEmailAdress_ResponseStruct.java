package ws;

/**
 * Response for setEmailAdress, which carries no value.
 */
public class LicenseServerIF_setEmailAdress_ResponseStruct {
    public LicenseServerIF_setEmailAdress_ResponseStruct() {
    }
}
