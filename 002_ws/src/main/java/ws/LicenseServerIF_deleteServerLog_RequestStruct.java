/*
 * Empty payload for a deleteServerLog request; it carries no fields.
 */
package ws;

public class LicenseServerIF_deleteServerLog_RequestStruct {

  public LicenseServerIF_deleteServerLog_RequestStruct() {
  }
}
