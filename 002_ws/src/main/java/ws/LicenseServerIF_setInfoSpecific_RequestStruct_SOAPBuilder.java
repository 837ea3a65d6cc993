package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

/**
 * Fills user or info of a request struct once a value that was referenced but not yet read
 * becomes available during deserialization.
 */
public class LicenseServerIF_setInfoSpecific_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder{
  public void construct(){
  
  } 
  
  /**
   * Methods from deserializer to set field values
   */ 
  public void setUser(java.lang.String value_) {
    this.user = value_;
  }
  public void setInfo(java.lang.String value_) {
    this.info = value_;
  }
 

  /**
   * Return the corresponding gate type of the nth member state
   */
  public int memberGateType(int n) {
    // Only indexes 0, user, and 1, info, are known. Any other index throws
    // IllegalArgumentException.
    switch (n) {
    case(myUSER_INDEX): return 6;
    case(myINFO_INDEX): return 6;
    }
    throw new IllegalArgumentException();
  }

  /**
   * setMember
   */
  public void setMember(int n, Object value_) {
    // Unchecked exceptions propagate unchanged. Checked ones are wrapped in
    // DeserializationException.
    try { 
      switch (n) {



      case(myUSER_INDEX):
        _instance.setUser( (java.lang.String)value_);
        return;
      case(myINFO_INDEX):
        _instance.setInfo( (java.lang.String)value_);
        return;
      default:
        throw new IllegalArgumentException();
      }
    } 
    catch (RuntimeException e) 
    {
      throw e;
    }
    catch (Exception e) 
    {
      throw new DeserializationException(new LocalizableExceptionAdapter(e));
    }
  }

  /**
   * initialize()
   */
  public void initialize() {
  
  }


  /**
   * Generic setInstance
   */
  public void setInstance(Object instance_) {
      // setMember writes into this instance, so it must be set before any setMember call.
      this._instance = (ws.LicenseServerIF_setInfoSpecific_RequestStruct)instance_;
  }
  
  public Object getInstance() {
    return _instance;
  }
  
  private LicenseServerIF_setInfoSpecific_RequestStruct _instance;
    
  private java.lang.String user;
  private java.lang.String info;
  /**
   * The indexes give each member's position. A deferred value registered with index 1 is written
   * to info.
   */
  private static final int myUSER_INDEX = 0;  
  private static final int myINFO_INDEX = 1;  
}
