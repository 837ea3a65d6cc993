/*
 * Empty payload for a deleteServerLog reply; it carries no fields.
 */
package ws;

public class LicenseServerIF_deleteServerLog_ResponseStruct {

  public LicenseServerIF_deleteServerLog_ResponseStruct() {
  }
}
