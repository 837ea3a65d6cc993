/*
 * Plain data holder for the single int result code of a takeCredits call.
 */
package ws;

public class LicenseServerIF_takeCredits_ResponseStruct {
    /**
     * Stays 0 when built with the no-argument constructor and never set.
     */
    protected int returncode;

    public LicenseServerIF_takeCredits_ResponseStruct() {
    }

    public LicenseServerIF_takeCredits_ResponseStruct(int returncode) {
        this.returncode = returncode;
    }

    public int getReturncode() {
        return this.returncode;
    }

    public void setReturncode(int newReturncode) {
        this.returncode = newReturncode;
    }
}
