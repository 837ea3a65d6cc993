package ws;

/**
 * Response for setInfoSpecific, which carries no value.
 */
public class LicenseServerIF_setInfoSpecific_ResponseStruct {
    public LicenseServerIF_setInfoSpecific_ResponseStruct() {
    }
}
