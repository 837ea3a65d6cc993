/*
 * Lets a getCreditBalanceSpecific request struct get its user string once that value is resolved
 * after deserialization has moved on. The struct is set through setInstance, and setMember copies
 * the value into it at index 0. memberGateType returns one fixed value for index 0 and throws
 * IllegalArgumentException for any other index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {

  public LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPBuilder() {
  }

  public void setUser(java.lang.String user) {
    this.user = user;
  }

  public int memberGateType(int memberIndex) {
    switch (memberIndex) {
      case USER_INDEX:
        return 6;
      default:
        throw new IllegalArgumentException();
    }
  }

  private static final int USER_INDEX = 0;

  public void construct() {
  }

  /**
   * _instance must already be set through setInstance. Runtime exceptions propagate unchanged;
   * checked exceptions are wrapped as DeserializationException.
   */
  public void setMember(int memberIndex, Object memberValue) {
    try {
      switch (memberIndex) {
        case USER_INDEX:
          _instance.setUser(
            (java.lang.String)memberValue);
          break;
        default:
          throw new IllegalArgumentException();
      }
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new DeserializationException(
        new LocalizableExceptionAdapter(e));
    }
  }

  public void initialize() {
  }

  public void setInstance(Object obj) {
    _instance = (LicenseServerIF_getCreditBalanceSpecific_RequestStruct)obj;
  }

  public Object getInstance() {
    return _instance;
  }

  private LicenseServerIF_getCreditBalanceSpecific_RequestStruct _instance;
  private java.lang.String user;
}
