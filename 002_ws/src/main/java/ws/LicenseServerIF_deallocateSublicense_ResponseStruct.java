/*
 * Carries no data; the serializer creates the empty deallocate response through the no-arg
 * constructor.
 */
package ws;

public class LicenseServerIF_deallocateSublicense_ResponseStruct  {

  public LicenseServerIF_deallocateSublicense_ResponseStruct() {
  }

}
