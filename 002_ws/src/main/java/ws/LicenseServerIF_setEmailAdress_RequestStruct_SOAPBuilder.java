package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

/**
 * Fills the newmail member of a request struct once a value that was referenced but not yet read
 * becomes available during deserialization.
 */
public class LicenseServerIF_setEmailAdress_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder{
  public void construct(){
  
  } 
  
  /**
   * Methods from deserializer to set field values
   */ 
  public void setEmailAdress(java.lang.String value_) {
    this.newmail = value_;
  }
 

  /**
   * Return the corresponding gate type of the nth member state
   */
  public int memberGateType(int n) {
    // Only index 0, newmail, is known. Any other index throws IllegalArgumentException.
    switch (n) {
    case(myNEWMAIL_INDEX): return 6;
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



      case(myNEWMAIL_INDEX):
        _instance.setNewmail( (java.lang.String)value_);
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
      this._instance = (ws.LicenseServerIF_setEmailAdress_RequestStruct)instance_;
  }
  
  public Object getInstance() {
    return _instance;
  }
  
  private LicenseServerIF_setEmailAdress_RequestStruct _instance;
    
  private java.lang.String newmail;
  private static final int myNEWMAIL_INDEX = 0;  
}
