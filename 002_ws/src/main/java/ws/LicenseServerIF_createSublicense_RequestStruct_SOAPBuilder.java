/*
 * Completes a create request whose licensespec string is resolved only after the request object
 * was created. registerWithMemberState in the serializer receives a fresh builder, and setInstance
 * must come before setMember, which writes the string to the object through index 0.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_createSublicense_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder  {
  private LicenseServerIF_createSublicense_RequestStruct _instance;
  private String licensespec;

  private static final int myLICENSESPEC_INDEX = 0;

  public void setLicensespec(String licensespec) {
    this.licensespec = licensespec;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#memberGateType(int)
   */
  public int memberGateType(int index) {
    // Only index 0 is valid and maps to gate type 6; anything else throws
    // IllegalArgumentException.
    switch(index) {
      case 0: return 6;
      default: throw new IllegalArgumentException();
    }
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#construct()
   */
  public void construct() {
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#setMember(int, Object)
   */
  public void setMember(int index, Object obj) {
    try {
      switch(index) {
        case 0:
          // Throws NullPointerException if setInstance has not run yet, and ClassCastException if
          // the value is not a String.
          this._instance.setLicensespec((String)obj);
          break;
        default:
          throw new IllegalArgumentException();
      }
    } catch (RuntimeException e) {
      // Unchecked exceptions are rethrown as they are; only checked ones become a
      // DeserializationException below.
      throw e;
    } catch (java.lang.Exception e) {
      throw new DeserializationException(new LocalizableExceptionAdapter(e));
    }
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#initialize()
   */
  public void initialize() {
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#setInstance(Object)
   */
  public void setInstance(Object obj) {
    this._instance = (LicenseServerIF_createSublicense_RequestStruct)obj;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#getInstance()
   */
  public Object getInstance() {
    return _instance;
  }
}
