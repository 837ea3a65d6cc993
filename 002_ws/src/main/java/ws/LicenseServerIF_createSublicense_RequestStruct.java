/*
 * Holds the single licensespec string of a create request. The no-arg constructor leaves it null
 * so that a deserializer can create the object empty and fill it through the setter.
 */
package ws;

public class LicenseServerIF_createSublicense_RequestStruct  {
  protected String licensespec;

  public LicenseServerIF_createSublicense_RequestStruct() {
  }

  public LicenseServerIF_createSublicense_RequestStruct(
    String licensespec)
  {
    this.licensespec = licensespec;
  }

  public String getLicensespec() {
    return licensespec;
  }

  public void setLicensespec(String licensespec) {
    this.licensespec = licensespec;
  }
}
