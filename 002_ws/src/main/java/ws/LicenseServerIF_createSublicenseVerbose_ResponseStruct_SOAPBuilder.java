/*
 * Lets the SOAP runtime finish a response object whose license string arrives only after the
 * object exists. The serializer creates this builder and passes it to registerWithMemberState. The
 * runtime must call setInstance before setMember, which then stores the resolved string on that
 * object through member index 0.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPBuilder implements SOAPInstanceBuilder  {
  private LicenseServerIF_createSublicenseVerbose_ResponseStruct _instance;
  private String license;

  private static final int myLICENSE_INDEX = 0;

  public void setLicense(String license) {
    this.license = license;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#memberGateType(int)
   */
  public int memberGateType(int index) {
    // Index 0 is the only member and yields gate type 6; any other index throws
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
          // _instance is null until setInstance runs, so reaching this first throws
          // NullPointerException, and a value that is not a String throws ClassCastException.
          this._instance.setLicense((String)obj);
          break;
        default:
          throw new IllegalArgumentException();
      }
    } catch (RuntimeException e) {
      // Runtime exceptions, including the cast failure and a bad index, pass through unchanged;
      // only checked exceptions are wrapped below.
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
    this._instance = (LicenseServerIF_createSublicenseVerbose_ResponseStruct)obj;
  }

  /**
   * @see com.sun.xml.rpc.encoding.SOAPInstanceBuilder#getInstance()
   */
  public Object getInstance() {
    return _instance;
  }
}
