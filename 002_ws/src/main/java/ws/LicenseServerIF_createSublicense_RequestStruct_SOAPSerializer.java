/*
 * Reads and writes a create request as a SOAP-encoded element whose one child is an unqualified
 * licensespec string. initialize has to run before any read or write, because both directions
 * delegate the child to the xsd:string serializer it looks up. If that serializer cannot deliver
 * the value yet, a builder is registered so the runtime sets licensespec later and the pending
 * state is returned in place of the object.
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

public class LicenseServerIF_createSublicense_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
  /**
   * Single child name used by both doDeserialize and doSerializeInstance, with an empty namespace
   * URI.
   */
  private static final QName ns1_licensespec_QNAME = new QName("", "licensespec");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


  public LicenseServerIF_createSublicense_RequestStruct_SOAPSerializer(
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
      // Registry lookup keyed on the SOAP encoding URI, String.class and xsd:string; the result is
      // cast to CombinedSerializer.
      this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/",
        java.lang.String.class,
        ns2_string_TYPE_QNAME);
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doDeserialize(SOAPDeserializationState, XMLReader, SOAPDeserializationContext)
   */
  public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
    LicenseServerIF_createSublicense_RequestStruct instance = new ws.LicenseServerIF_createSublicense_RequestStruct();
    Object member = null;
    boolean isComplete = true;
    // Advances into the content; an empty wrapper leaves the reader at END, so the block is
    // skipped and licensespec stays null.
    reader.nextElementContent();
    QName elementName_ = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (!elementName_.equals(ns1_licensespec_QNAME)) {
        // Any child other than the unqualified licensespec element stops deserialization with this
        // exception.
        throw new DeserializationException("soap.unexpectedElementName", new Object[] {ns1_licensespec_QNAME,elementName_});
      }
      Object sInfo = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_licensespec_QNAME, reader, context);
      if (sInfo instanceof SOAPDeserializationState) {
        // A pending state comes back when the string is not ready; the builder sets licensespec
        // later and this method returns the state instead of the request.
        state = registerWithMemberState(instance,state,sInfo,myLICENSESPEC_INDEX,new LicenseServerIF_createSublicense_RequestStruct_SOAPBuilder());
        isComplete = false;
      } else {
        instance.setLicensespec((java.lang.String)sInfo);
      }
      // Moves past the licensespec element so the END check sees the end of the wrapper; any extra
      // child element fails that check.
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
    // Writes no attributes; the cast fails with ClassCastException for an object of another type.
    LicenseServerIF_createSublicense_RequestStruct instance = (LicenseServerIF_createSublicense_RequestStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeInstance(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    LicenseServerIF_createSublicense_RequestStruct instance = (LicenseServerIF_createSublicense_RequestStruct)obj;
    
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getLicensespec(), ns1_licensespec_QNAME, null, writer, context);
  }

  /**
   * Index registered for the licensespec member; it matches case 0 in the builder.
   */
  private static final int myLICENSESPEC_INDEX = 0;

}
