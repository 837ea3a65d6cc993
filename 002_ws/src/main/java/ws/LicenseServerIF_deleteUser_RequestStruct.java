/*
 * Carries one string, targetuser, which is set by the constructor or setter and read by the
 * serializer when it writes the element.
 */
package ws;

public class LicenseServerIF_deleteUser_RequestStruct {

  public LicenseServerIF_deleteUser_RequestStruct() {
  }

  protected java.lang.String targetuser;

  public LicenseServerIF_deleteUser_RequestStruct(java.lang.String targetuser) {
    this.targetuser = targetuser;
  }

  public java.lang.String getTargetuser() {
    return targetuser;
  }

  public void setTargetuser(java.lang.String targetuser) {
    this.targetuser = targetuser;
  }
}
