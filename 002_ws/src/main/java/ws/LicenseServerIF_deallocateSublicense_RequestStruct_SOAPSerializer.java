/*
 * Reads and writes a deallocate request as a SOAP-encoded element with a single unqualified
 * license string child. initialize must run first, because both directions pass the child to the
 * xsd:string serializer it fetches from the registry. When reading, a string that is not yet
 * available is given to a new builder, which sets it on the request once the runtime resolves it.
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

public class LicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
  /**
   * Child name checked on read and written on write, with an empty namespace URI.
   */
  private static final QName ns1_license_QNAME = new QName("", "license");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


  public LicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer(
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
      // Looks up the string serializer by SOAP encoding URI, String.class and xsd:string, and
      // casts the result to CombinedSerializer.
      this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/",
        java.lang.String.class,
        ns2_string_TYPE_QNAME);
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doDeserialize(SOAPDeserializationState, XMLReader, SOAPDeserializationContext)
   */
  public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
    LicenseServerIF_deallocateSublicense_RequestStruct instance = new ws.LicenseServerIF_deallocateSublicense_RequestStruct();
    Object member = null;
    boolean isComplete = true;
    // Enters the content; an empty wrapper puts the reader at END, so the block is skipped and the
    // license is never set.
    reader.nextElementContent();
    QName elementName_ = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (!elementName_.equals(ns1_license_QNAME)) {
        // A child named anything other than the unqualified license element ends deserialization
        // with this exception.
        throw new DeserializationException("soap.unexpectedElementName", new Object[] {ns1_license_QNAME,elementName_});
      }
      Object sInfo = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_license_QNAME, reader, context);
      if (sInfo instanceof SOAPDeserializationState) {
        // A pending state means the string is not ready; the builder sets it later at index 0, and
        // this method returns the state instead of the request.
        state = registerWithMemberState(instance,state,sInfo,myLICENSE_INDEX,new LicenseServerIF_deallocateSublicense_RequestStruct_SOAPBuilder());
        isComplete = false;
      } else {
        instance.setLicense((java.lang.String)sInfo);
      }
      // Moves past the license element so that the END check sees the end of the wrapper; an extra
      // child element fails it.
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
    // Writes no attributes; the cast only rejects objects of another type with ClassCastException.
    LicenseServerIF_deallocateSublicense_RequestStruct instance = (LicenseServerIF_deallocateSublicense_RequestStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeInstance(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    LicenseServerIF_deallocateSublicense_RequestStruct instance = (LicenseServerIF_deallocateSublicense_RequestStruct)obj;
    
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getLicense(), ns1_license_QNAME, null, writer, context);
  }

  /**
   * Member index given to registerWithMemberState; it matches the builder's case 0.
   */
  private static final int myLICENSE_INDEX = 0;

}
