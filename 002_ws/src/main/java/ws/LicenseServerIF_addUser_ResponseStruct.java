/*
 * Empty result type for the addUser call; it carries no data.
 */
package ws;

public class LicenseServerIF_addUser_ResponseStruct {
	public LicenseServerIF_addUser_ResponseStruct() {
		
	}
}
