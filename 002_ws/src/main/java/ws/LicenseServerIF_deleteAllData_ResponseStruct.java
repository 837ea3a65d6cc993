/*
 * Empty payload for a deleteAllData reply; it carries no fields.
 */
package ws;

public class LicenseServerIF_deleteAllData_ResponseStruct {

  public LicenseServerIF_deleteAllData_ResponseStruct() {
  }
}
