/*
 * An empty bean standing for the addLicense reply, which carries no values.
 */
package ws;

public class LicenseServerIF_addLicense_ResponseStruct
{
    public LicenseServerIF_addLicense_ResponseStruct() {
    }
}
