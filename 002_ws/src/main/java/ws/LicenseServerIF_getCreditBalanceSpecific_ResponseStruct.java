/*
 * Holds the single int result of a getCreditBalanceSpecific call.
 */
package ws;

public class LicenseServerIF_getCreditBalanceSpecific_ResponseStruct {
    protected int returncode;

    /**
     * Leaves returncode at 0 until the serializer calls setReturncode.
     */
    public LicenseServerIF_getCreditBalanceSpecific_ResponseStruct() {
        super();
    }

    public LicenseServerIF_getCreditBalanceSpecific_ResponseStruct(int returncode) {
        super();
        this.returncode = returncode;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

}
