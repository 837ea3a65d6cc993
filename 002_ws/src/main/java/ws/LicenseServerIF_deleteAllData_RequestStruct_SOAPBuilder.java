/*
 * Lets a deleteAllData request struct get its password after deserialization has already moved on,
 * because the string was not ready yet. The struct is passed in through setInstance, and setMember
 * then writes the value into it at index 0. memberGateType gives the same fixed value for index 0
 * and throws IllegalArgumentException for any other index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_deleteAllData_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder {

  public LicenseServerIF_deleteAllData_RequestStruct_SOAPBuilder() {
  }

  public void setPassword(java.lang.String password) {
    this.password = password;
  }

  public int memberGateType(int memberIndex) {
    switch (memberIndex) {
      case PASSWORD_INDEX:
        return 6;
      default:
        throw new IllegalArgumentException();
    }
  }

  private static final int PASSWORD_INDEX = 0;

  public void construct() {
  }

  /**
   * setInstance must run before this, or _instance is null. Runtime exceptions, including a
   * ClassCastException from a non-String value, pass through unchanged; checked ones are wrapped
   * in a DeserializationException.
   */
  public void setMember(int memberIndex, Object memberValue) {
    try {
      switch (memberIndex) {
        case PASSWORD_INDEX:
          _instance.setPassword(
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
    _instance = (LicenseServerIF_deleteAllData_RequestStruct)obj;
  }

  public Object getInstance() {
    return _instance;
  }

  private LicenseServerIF_deleteAllData_RequestStruct _instance;
  private java.lang.String password;
}
