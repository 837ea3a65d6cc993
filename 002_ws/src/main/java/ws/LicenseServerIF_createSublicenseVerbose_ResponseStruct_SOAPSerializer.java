/*
 * Converts a response object to and from a SOAP-encoded element with one child, an unqualified
 * license string. initialize must run first, because it fetches the xsd:string serializer;
 * doDeserialize and doSerializeInstance both hand the child to that serializer and throw
 * NullPointerException without it. When reading, a string that cannot be resolved yet goes to a
 * new builder, and the runtime fills it in later.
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

public class LicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
  /**
   * Name both written and expected for the child element, with an empty namespace, so changing it
   * changes both directions at once.
   */
  private static final QName ns1_license_QNAME = new QName("", "license");
  private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;


  public LicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer(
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
      // Looks up the string serializer by SOAP encoding URI, Java class and XML type; the cast
      // requires the registry to return a CombinedSerializer.
      this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/",
        java.lang.String.class,
        ns2_string_TYPE_QNAME);
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doDeserialize(SOAPDeserializationState, XMLReader, SOAPDeserializationContext)
   */
  public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
    LicenseServerIF_createSublicenseVerbose_ResponseStruct instance = new ws.LicenseServerIF_createSublicenseVerbose_ResponseStruct();
    Object member = null;
    boolean isComplete = true;
    // Moves to the first child; if the wrapper is empty the reader is already at END, the block is
    // skipped and setLicense is never called.
    reader.nextElementContent();
    QName elementName_ = reader.getName();
    if (reader.getState() == XMLReader.START) {
      if (!elementName_.equals(ns1_license_QNAME)) {
        // A child with any other local name or namespace, such as a qualified license element, is
        // rejected here.
        throw new DeserializationException("soap.unexpectedElementName", new Object[] {ns1_license_QNAME,elementName_});
      }
      Object sInfo = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_license_QNAME, reader, context);
      if (sInfo instanceof SOAPDeserializationState) {
        // A pending state means the string is not available yet; the builder at index 0 calls
        // setLicense once it is, and the caller gets the state instead of the object.
        state = registerWithMemberState(instance,state,sInfo,myLICENSE_INDEX,new LicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPBuilder());
        isComplete = false;
      } else {
        instance.setLicense((java.lang.String)sInfo);
      }
      // Steps past the license element so that the END check sees the end of the wrapper; a second
      // child element makes that check fail.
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
    // No attributes are written; the cast only rejects an object of the wrong type with
    // ClassCastException.
    LicenseServerIF_createSublicenseVerbose_ResponseStruct instance = (LicenseServerIF_createSublicenseVerbose_ResponseStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeInstance(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    LicenseServerIF_createSublicenseVerbose_ResponseStruct instance = (LicenseServerIF_createSublicenseVerbose_ResponseStruct)obj;
    
    ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getLicense(), ns1_license_QNAME, null, writer, context);
  }

  /**
   * Member index passed to registerWithMemberState; it matches case 0 in the builder's setMember.
   */
  private static final int myLICENSE_INDEX = 0;

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#verifyName(XMLReader, QName)
   */
  protected void verifyName(XMLReader reader, QName expectedName) throws Exception {
    
    
  }
}
