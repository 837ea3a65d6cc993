/*
 * Wraps the log as one string in a mutable bean; the empty constructor leaves it null, and values
 * are stored unchecked.
 */
package ws;

/**
 * Response for getServerLog, holding log.
 */
public class LicenseServerIF_getServerLog_ResponseStruct {
    protected java.lang.String log;

    public LicenseServerIF_getServerLog_ResponseStruct() {
    }

    public LicenseServerIF_getServerLog_ResponseStruct(java.lang.String log) {
        this.log = log;
    }

    public java.lang.String getLog() {
        return log;
    }

    public void setLog(java.lang.String log) {
        this.log = log;
    }
}
