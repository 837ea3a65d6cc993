/*
 * Plain bean for the user and info strings of a setInfoSpecific request, filled by the document's
 * SOAP serializer or, for deferred values, its builder.
 */
package ws;

/**
 * Request for setInfoSpecific, holding user, info.
 */
public class LicenseServerIF_setInfoSpecific_RequestStruct {
    protected java.lang.String user;
    protected java.lang.String info;

    /**
     * Leaves both fields null, as an empty request element deserializes.
     */
    public LicenseServerIF_setInfoSpecific_RequestStruct() {
    }

    public LicenseServerIF_setInfoSpecific_RequestStruct(java.lang.String user, java.lang.String info) {
        this.user = user;
        this.info = info;
    }

    public java.lang.String getUser() {
        return user;
    }

    public void setUser(java.lang.String user) {
        this.user = user;
    }

    public java.lang.String getInfo() {
        return info;
    }

    public void setInfo(java.lang.String info) {
        this.info = info;
    }
}
