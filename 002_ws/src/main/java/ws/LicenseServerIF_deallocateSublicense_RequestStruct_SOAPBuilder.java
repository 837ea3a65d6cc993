/*
 * Completes a deallocate request whose license string is resolved after the request object already
 * exists. The serializer gives registerWithMemberState a new builder, and setInstance must come
 * first, because setMember then writes the string to that object through index 0.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_deallocateSublicense_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder  {
  private LicenseServerIF_deallocateSublicense_RequestStruct _instance;
  private String license;

  private static final int myLICENSE_INDEX = 0;

  public void setLicense(String license) {
    this.license = license;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#memberGateType(int)
   */
  public int memberGateType(int index) {
    // Index 0 is the only member and returns gate type 6; any other index throws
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
          // Throws NullPointerException before setInstance has run, and ClassCastException for a
          // value that is not a String.
          this._instance.setLicense((String)obj);
          break;
        default:
          throw new IllegalArgumentException();
      }
    } catch (RuntimeException e) {
      // Unchecked exceptions are rethrown as they are, and only checked ones are wrapped into a
      // DeserializationException.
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
    this._instance = (LicenseServerIF_deallocateSublicense_RequestStruct)obj;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#getInstance()
   */
  public Object getInstance() {
    return _instance;
  }
}
