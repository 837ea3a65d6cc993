/*
 * Empty payload for a deleteUser reply; it carries no fields.
 */
package ws;

public class LicenseServerIF_deleteUser_ResponseStruct {

  public LicenseServerIF_deleteUser_ResponseStruct() {
  }
}
