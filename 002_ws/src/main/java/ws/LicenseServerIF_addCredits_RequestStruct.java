/*
 * Holds the two arguments of an addCredits call, the receiving user name and a credit count, as a
 * plain bean that the SOAP serializer creates empty, fills through its setters and reads through
 * its getters.
 */
package ws;

public class LicenseServerIF_addCredits_RequestStruct
{
    protected String touser;
    protected int numberofcredits;
    
    public LicenseServerIF_addCredits_RequestStruct() {
    }
    
    public LicenseServerIF_addCredits_RequestStruct(final String touser, final int numberofcredits) {
        this.touser = touser;
        this.numberofcredits = numberofcredits;
    }
    
    public String getTouser() {
        return this.touser;
    }
    
    public void setTouser(final String touser) {
        this.touser = touser;
    }
    
    public int getNumberofcredits() {
        return this.numberofcredits;
    }
    
    public void setNumberofcredits(final int numberofcredits) {
        this.numberofcredits = numberofcredits;
    }
}
