/*
 * Maps the empty setEmailAdress response struct to and from XML. Reading creates a new struct and
 * only checks that the element closes right after it opens. Writing adds no content and no
 * attributes, and initialize fetches nothing from the registry.
 */
package ws;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ObjectSerializerBase;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

/**
 * Serializer for the empty setEmailAdress response. It reads and writes an element with no children.
 */
public class LicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable{
 
  
  /** 
   * Constructor 
   */ 
  public LicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle){

    // Hands the type name, encoding and nullability flags straight to the base serializer.
    super(type, encodeType, isNullable, encodingStyle); 
   

  } 
 
 
  /**
   * initialize()
   */
  public void initialize(InternalTypeMappingRegistry r) throws Exception {



  } 

  /**
   * Deserialize the object 
   */ 

  public Object doDeserialize(SOAPDeserializationState state,
                                 XMLReader reader,
                                 SOAPDeserializationContext context) throws Exception{ 
  
    Object instance = new ws.LicenseServerIF_setEmailAdress_ResponseStruct();
    boolean isComplete = true;
    // Moves past the start tag. The check below then fails if the element has any child.
    reader.nextElementContent();


    XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
    // No member is ever deferred, so isComplete stays true and the struct, not the state, is
    // returned.
    return isComplete ? instance : (Object)state;
  } 
  

  /**
   * Serialize attributes of the object
   */ 
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception{ 
    ws.LicenseServerIF_setEmailAdress_ResponseStruct instance = (ws.LicenseServerIF_setEmailAdress_ResponseStruct)obj;
  } 
  
  /**
   * Serialize instance of the object 
   */ 

  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception{ 
    ws.LicenseServerIF_setEmailAdress_ResponseStruct instance = (ws.LicenseServerIF_setEmailAdress_ResponseStruct)obj;
  } 

  /**
   * An empty override of the base name check, so the element's name is never compared with an
   * expected one.
   */
  protected void verifyName(XMLReader reader, QName name) throws Exception {
  }
}
