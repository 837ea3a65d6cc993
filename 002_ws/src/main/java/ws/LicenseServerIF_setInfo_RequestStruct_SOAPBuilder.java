/*
 * Sets the info member of a setInfo request struct once that member's value is resolved after the
 * enclosing struct was returned. The serializer passes the partly built struct through
 * setInstance, and setMember later writes the string into that struct by member index.
 */
package ws;

import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.SOAPInstanceBuilder;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

public class LicenseServerIF_setInfo_RequestStruct_SOAPBuilder implements SOAPInstanceBuilder{
  public void construct(){
  
  } 
  
  /**
   * Methods from deserializer to set field values
   */ 
  public void setInfo(java.lang.String value_) {
    // Stores the value only in this builder's own field, not in the struct.
    this.info = value_;
  }
 

  /**
   * Return the corresponding gate type of the nth member state
   */
  public int memberGateType(int n) {
    switch (n) {
    // Index 0 is the only member and reports gate type 6. Any other index falls through to the
    // throw.
    case(myINFO_INDEX): return 6;
    }
    throw new IllegalArgumentException();
  }

  /**
   * setMember
   */
  public void setMember(int n, Object value_) {
    try { 
      switch (n) {



      case(myINFO_INDEX):
        // _instance must already be set by setInstance, or this throws NullPointerException. A
        // value that is not a String throws ClassCastException.
        _instance.setInfo( (java.lang.String)value_);
        return;
      default:
        throw new IllegalArgumentException();
      }
    } 
    catch (RuntimeException e) 
    {
      // Runtime exceptions, including the cast failure and the unknown-index error, pass through
      // unchanged. Only checked exceptions are wrapped below.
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
      this._instance = (ws.LicenseServerIF_setInfo_RequestStruct)instance_;
  }
  
  public Object getInstance() {
    return _instance;
  }
  
  private LicenseServerIF_setInfo_RequestStruct _instance;
    
  private java.lang.String info;
  private static final int myINFO_INDEX = 0;  
}
