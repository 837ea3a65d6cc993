/*
 * Bean for the setMOTD request holding one message string. The SOAP serializer reads it through
 * getMessageoftheday and fills it through setMessageoftheday.
 */
package ws;

public class LicenseServerIF_setMOTD_RequestStruct {
    protected String messageoftheday;

    public LicenseServerIF_setMOTD_RequestStruct() {
    }

    public LicenseServerIF_setMOTD_RequestStruct(String messageoftheday) {
        this.messageoftheday = messageoftheday;
    }

    public String getMessageoftheday() {
        return messageoftheday;
    }

    public void setMessageoftheday(String messageoftheday) {
        this.messageoftheday = messageoftheday;
    }

}
