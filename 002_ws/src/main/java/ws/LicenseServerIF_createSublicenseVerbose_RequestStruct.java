/*
 * Holds the nine values sent with a verbose sublicense request: a name and user id, then integer
 * expiry date, width, height and page count, and three more strings. The no-argument constructor
 * and the setters let the SOAP deserializer fill an instance one member at a time, while the full
 * constructor sets everything at once. Unset fields keep Java defaults, null for strings and 0 for
 * numbers, which is also what a request missing those elements yields.
 */
package ws;

public class LicenseServerIF_createSublicenseVerbose_RequestStruct {
	//Licensee
	protected String name;
	protected long userid;
	//License
	protected int expiredate;
	protected int width;
	protected int height;
	protected int numberofpages;
	protected String licensetypename;
	protected String patterncategory;
	protected String info;
	
	public LicenseServerIF_createSublicenseVerbose_RequestStruct() {
		
	}
	
	/**
	 * Argument order follows the field order, which is also the order of the serializer's member
	 * indices 0 through 8.
	 */
	public LicenseServerIF_createSublicenseVerbose_RequestStruct(String name, long userid, int expiredate, int width,
			int height, int numberofpages, String licensetypename, String patterncategory,
			String info) {
		this.name = name;
		this.userid = userid;
		this.expiredate = expiredate;
		this.width = width;
		this.height = height;
		this.numberofpages = numberofpages;
		this.licensetypename = licensetypename;
		this.patterncategory = patterncategory;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(int expiredate) {
		this.expiredate = expiredate;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getNumberofpages() {
		return numberofpages;
	}

	public void setNumberofpages(int numberofpages) {
		this.numberofpages = numberofpages;
	}

	public String getLicensetypename() {
		return licensetypename;
	}

	public void setLicensetypename(String licensetypename) {
		this.licensetypename = licensetypename;
	}

	public String getPatterncategory() {
		return patterncategory;
	}

	public void setPatterncategory(String patterncategory) {
		this.patterncategory = patterncategory;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
	
}
