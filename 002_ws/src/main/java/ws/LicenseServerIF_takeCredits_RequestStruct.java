/*
 * Plain data holder for a takeCredits request: a user name and a credit count, with the
 * no-argument constructor and setters that the serializer and builder fill it through.
 */
package ws;

public class LicenseServerIF_takeCredits_RequestStruct {
    protected String fromuser;
    /**
     * A primitive int, so a request that omits this member leaves it at 0.
     */
    protected int numberofcredits;

    public LicenseServerIF_takeCredits_RequestStruct() {
    }

    public LicenseServerIF_takeCredits_RequestStruct(String fromuser, int numberofcredits) {
        this.fromuser = fromuser;
        this.numberofcredits = numberofcredits;
    }

    public String getFromuser() {
        return this.fromuser;
    }

    public void setFromuser(String newFromuser) {
        this.fromuser = newFromuser;
    }

    public int getNumberofcredits() {
        return this.numberofcredits;
    }

    public void setNumberofcredits(int newNumberofcredits) {
        this.numberofcredits = newNumberofcredits;
    }
}
