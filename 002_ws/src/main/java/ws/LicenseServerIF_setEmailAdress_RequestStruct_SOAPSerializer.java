package ws;

import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.DeserializationException;
import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ObjectSerializerBase;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;
import com.sun.xml.rpc.wsdl.document.schema.SchemaConstants;

import javax.xml.namespace.QName;

/**
 * Reads and writes the request as one child element, newmail, with no namespace, holding a
 * SOAP-encoded string.
 */
public class LicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable{
 
  
  /** 
   * Constructor 
   */ 
  public LicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle){

    super(type, encodeType, isNullable, encodingStyle); 
   

  } 
 
 
  /**
   * initialize()
   */
  public void initialize(InternalTypeMappingRegistry r) throws Exception {

    // Must run before any serialize or deserialize call. Both paths use this field, which is null
    // until it is set here.
    ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)r.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);


  } 

  /**
   * The empty namespace URI makes the element unqualified, so an newmail element that carries a
   * namespace is rejected when read.
   */
  private static final QName ns1_newmail_QNAME = new QName("", "newmail");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
  /**
   * Must equal the index constant in the builder so that a deferred value lands in newmail.
   */
  private static final int myNEWMAIL_INDEX = 0;

  /**
   * Deserialize the object 
   */ 
  public Object doDeserialize(SOAPDeserializationState state,
                                 XMLReader reader,
                                 SOAPDeserializationContext context) throws Exception{ 
  
    Object instance = new ws.LicenseServerIF_setEmailAdress_RequestStruct();
    QName elementName;
    boolean isComplete = true;
    reader.nextElementContent();

  QName current = reader.getName();

  // If no start tag follows, newmail is absent and stays null. The closing-tag check below still
  // applies.
  if (reader.getState() == XMLReader.START) {
    // A child with any other name is an error. It is not skipped.
    if (!current.equals(ns1_newmail_QNAME)) {
      throw new DeserializationException("soap.unexpectedElementName",
                                         new Object[] {ns1_newmail_QNAME, current});
    }
    elementName = current;
    

    Object value = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(elementName, reader, context);
    // The string may refer to an element not read yet. In that case a builder is registered to set
    // newmail later, and state is returned instead of the instance.
    if (value instanceof SOAPDeserializationState)
    {
      state = registerWithMemberState(instance, state, value, myNEWMAIL_INDEX,new LicenseServerIF_setEmailAdress_RequestStruct_SOAPBuilder());
      isComplete = false;
    }
    else
      ((ws.LicenseServerIF_setEmailAdress_RequestStruct)instance).setNewmail((java.lang.String)value);
    // Move past newmail so that the check below sees the struct's closing tag. A second child element
    // fails that check.
    reader.nextElementContent();
  } 

    XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
    return isComplete ? instance : (Object)state;
  } 
  

  /**
   * Serialize attributes of the object
   */ 
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception{ 
    ws.LicenseServerIF_setEmailAdress_RequestStruct instance = (ws.LicenseServerIF_setEmailAdress_RequestStruct)obj;
  } 
  
  /**
   * Serialize instance of the object 
   */ 
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception{ 
    ws.LicenseServerIF_setEmailAdress_RequestStruct instance = (ws.LicenseServerIF_setEmailAdress_RequestStruct)obj;

    // Written under the same element name that doDeserialize expects.
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getNewmail(), ns1_newmail_QNAME, null, writer, context);
  } 

}
