/*
 * Holds the int returncode sent back by an addCredits call, as a bean that the SOAP serializer
 * creates empty and fills through setReturncode.
 */
package ws;

public class LicenseServerIF_addCredits_ResponseStruct
{
    protected int returncode;
    
    public LicenseServerIF_addCredits_ResponseStruct() {
    }
    
    public LicenseServerIF_addCredits_ResponseStruct(final int returncode) {
        this.returncode = returncode;
    }
    
    public int getReturncode() {
        return this.returncode;
    }
    
    public void setReturncode(final int returncode) {
        this.returncode = returncode;
    }
}
