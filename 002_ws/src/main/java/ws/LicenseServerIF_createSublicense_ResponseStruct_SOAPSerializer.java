/*
 * Maps a create response to and from a SOAP-encoded element holding one unqualified license string
 * child. initialize must be called before reading or writing, because the child is always
 * delegated to the xsd:string serializer that it stores. A value that is not ready while reading
 * is handed to a builder so that the runtime can set it later.
 */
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

public class LicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
  /**
   * The child name is shared by reading and writing and has no namespace, so a change here affects
   * both directions.
   */
  private static final QName ns1_license_QNAME = new QName("", "license");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


  public LicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer(
    QName type,
    boolean encodeType,
    boolean isNullable,
    String encodingStyle)
  {
    super(type, encodeType, isNullable, encodingStyle);
  }

  /**
   * @see com.sun.xml.rpc.encoding.Initializable#initialize(InternalTypeMappingRegistry)
   */
  public void initialize(InternalTypeMappingRegistry registry) throws Exception {
      // Fetches the string serializer by SOAP encoding URI, Java class and XML type; the registry
      // must return a CombinedSerializer or the cast fails.
      this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/",
        java.lang.String.class,
        ns2_string_TYPE_QNAME);
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doDeserialize(SOAPDeserializationState, XMLReader, SOAPDeserializationContext)
   */
  public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
    LicenseServerIF_createSublicense_ResponseStruct instance = new ws.LicenseServerIF_createSublicense_ResponseStruct();
    Object member = null;
    boolean isComplete = true;
    // Moves into the content; for an empty wrapper the reader is at END, the block is skipped and
    // setLicense is never called.
    reader.nextElementContent();
    QName elementName_ = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (!elementName_.equals(ns1_license_QNAME)) {
        // Rejects any child whose qualified name differs from the unqualified license name, naming
        // both the expected and the found name.
        throw new DeserializationException("soap.unexpectedElementName", new Object[] {ns1_license_QNAME,elementName_});
      }
      Object sInfo = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_license_QNAME, reader, context);
      if (sInfo instanceof SOAPDeserializationState) {
        // A pending state means the string arrives later; the builder registered at index 0
        // applies it, and the caller receives the state rather than the object.
        state = registerWithMemberState(instance,state,sInfo,myLICENSE_INDEX,new LicenseServerIF_createSublicense_ResponseStruct_SOAPBuilder());
        isComplete = false;
      } else {
        instance.setLicense((java.lang.String)sInfo);
      }
      // Passes the license element so that the END check sees the end of the wrapper; a second
      // child element fails there.
      reader.nextElementContent();
    }
    XMLReaderUtil.verifyReaderState(reader,XMLReader.END);
    if (isComplete)
    return instance;
    else
    return state;
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeAttributes(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    // Cast only, with no attributes written; an object of the wrong type throws
    // ClassCastException.
    LicenseServerIF_createSublicense_ResponseStruct instance = (LicenseServerIF_createSublicense_ResponseStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeInstance(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    LicenseServerIF_createSublicense_ResponseStruct instance = (LicenseServerIF_createSublicense_ResponseStruct)obj;
    
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getLicense(), ns1_license_QNAME, null, writer, context);
  }

  /**
   * Member index used when registering with the builder, matching its case 0.
   */
  private static final int myLICENSE_INDEX = 0;

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#verifyName(XMLReader, QName)
   */
  protected void verifyName(XMLReader reader, QName expectedName) throws Exception {
    
    
  }
}
