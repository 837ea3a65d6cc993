/*
 * Reads and writes a deleteUser request struct with one optional child element, targetuser. The
 * string value is delegated to a registry-supplied string serializer, so initialize must be called
 * first. When targetuser is not yet available, a builder is registered so the value can be filled
 * in later, and the pending state is returned in place of the struct.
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

public class LicenseServerIF_deleteUser_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

  public LicenseServerIF_deleteUser_RequestStruct_SOAPSerializer(
    QName type,
    boolean encodeType,
    boolean isNullable,
    String encodingStyle) {
    super(type, encodeType, isNullable, encodingStyle);
  }

  /**
   * Fetches the SOAP-encoding string serializer; without this call stringSerializer stays null and
   * reading or writing fails.
   */
  public void initialize(InternalTypeMappingRegistry registry) throws Exception {

    stringSerializer =
      (CombinedSerializer)registry.getSerializer(
        "http://schemas.xmlsoap.org/soap/encoding/",
        java.lang.String.class,
        STRING_TYPE_QNAME);
  }

  public Object doDeserialize(
    SOAPDeserializationState state,
    XMLReader reader,
    SOAPDeserializationContext context)
    throws Exception {

    LicenseServerIF_deleteUser_RequestStruct inst =
      new LicenseServerIF_deleteUser_RequestStruct();
    Object member = null;
    QName elementName;
    boolean keepGoing = true;

    // Lands on the first child, or directly on the closing tag for an empty struct, in which case
    // targetuser remains null.
    reader.nextElementContent();
    // Deserialize the targetuser element.
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      // Only targetuser is accepted as the first child; any other name throws, reporting both
      // names.
      if (!elementName.equals(TARGETUSER_QNAME))
        throw new DeserializationException(
          "soap.unexpectedElementName",
          new Object[] { TARGETUSER_QNAME, elementName });
      member =
        stringSerializer.deserialize(
          TARGETUSER_QNAME,
          reader,
          context);
      // A pending state means the string is not resolved yet. The builder will set it on inst, and
      // keepGoing=false makes the method return state instead of the struct.
      if (member instanceof SOAPDeserializationState) {
        state = registerWithMemberState(
          inst,
          state,
          member,
          TARGETUSER_INDEX,
          new LicenseServerIF_deleteUser_RequestStruct_SOAPBuilder());
        keepGoing = false;
      }
      else {
        inst.setTargetuser((java.lang.String)member);
      }
      // Moves past targetuser; any further child then fails the end check below.
      reader.nextElementContent();
    }
    // Make sure that we have reached the end element for this type.
    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
    return keepGoing ? inst : state;
  }

  public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteUser_RequestStruct instance_ =
      (LicenseServerIF_deleteUser_RequestStruct)instance;
  }

  public void doSerializeInstance(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteUser_RequestStruct instance_ =
      (LicenseServerIF_deleteUser_RequestStruct)instance;
    stringSerializer.serialize(
      instance_.getTargetuser(),
      TARGETUSER_QNAME,
      null,
      writer,
      context);
  }

  private static final QName TARGETUSER_QNAME = new QName("", "targetuser");
  private CombinedSerializer stringSerializer;
  private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private static final int TARGETUSER_INDEX = 0;
}
