/*
 * Fills in the license string of a create response once the SOAP runtime resolves it after the
 * object was created. The serializer creates one builder for each pending member, and setInstance
 * must be called before setMember stores the string through index 0.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_createSublicense_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder  {
  private LicenseServerIF_createSublicense_ResponseStruct _instance;
  private String license;

  private static final int myLICENSE_INDEX = 0;

  public void setLicense(String license) {
    this.license = license;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#memberGateType(int)
   */
  public int memberGateType(int index) {
    // Index 0 is the sole member and gives gate type 6; other indices throw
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
          // setInstance must have run first or this throws NullPointerException, and a value that
          // is not a String throws ClassCastException.
          this._instance.setLicense((String)obj);
          break;
        default:
          throw new IllegalArgumentException();
      }
    } catch (RuntimeException e) {
      // Runtime exceptions escape unchanged; checked exceptions are wrapped in a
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
    this._instance = (LicenseServerIF_createSublicense_ResponseStruct)obj;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#getInstance()
   */
  public Object getInstance() {
    return _instance;
  }
}
