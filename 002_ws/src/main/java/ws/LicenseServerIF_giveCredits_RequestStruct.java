/*
 * Holds the two parameters of a giveCredits request: the recipient string and the credit count.
 * The no-argument constructor leaves touser null and numberofcredits at 0; the serializer fills
 * them through the setters.
 */
package ws;

public class LicenseServerIF_giveCredits_RequestStruct {
    protected java.lang.String touser;
    protected int numberofcredits;

    public LicenseServerIF_giveCredits_RequestStruct() {
    }

    public LicenseServerIF_giveCredits_RequestStruct(java.lang.String touser, int numberofcredits) {
        this.touser = touser;
        this.numberofcredits = numberofcredits;
    }

    public java.lang.String getTouser() {
        return touser;
    }

    public void setTouser(java.lang.String touser) {
        this.touser = touser;
    }

    public int getNumberofcredits() {
        return numberofcredits;
    }

    public void setNumberofcredits(int numberofcredits) {
        this.numberofcredits = numberofcredits;
    }
}
