/*
 * Holds the single int returncode of a giveCredits response; the no-argument constructor leaves it
 * at 0.
 */
package ws;

public class LicenseServerIF_giveCredits_ResponseStruct {
    protected int returncode;

    public LicenseServerIF_giveCredits_ResponseStruct() {
    }

    public LicenseServerIF_giveCredits_ResponseStruct(int returncode) {
        this.returncode = returncode;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }
}
