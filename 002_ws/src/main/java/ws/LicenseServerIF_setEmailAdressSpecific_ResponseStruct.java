package ws;

/**
 * Response for setEmailAdressSpecific, which carries no value.
 */
public class LicenseServerIF_setEmailAdressSpecific_ResponseStruct {
    public LicenseServerIF_setEmailAdressSpecific_ResponseStruct() {
    }
}
