/*
 * An empty request object with no fields.
 */
package ws;

public class LicenseServerIF_getCreditBalance_RequestStruct {

    public LicenseServerIF_getCreditBalance_RequestStruct() {
        super();

    }

}
