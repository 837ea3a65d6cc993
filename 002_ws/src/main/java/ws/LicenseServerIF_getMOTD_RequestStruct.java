/*
 * Empty request for the message-of-the-day call; it carries no data.
 */
package ws;

public class LicenseServerIF_getMOTD_RequestStruct {
    
    public LicenseServerIF_getMOTD_RequestStruct() {
    }
    
}
