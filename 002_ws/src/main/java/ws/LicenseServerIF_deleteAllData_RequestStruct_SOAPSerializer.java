/*
 * Reads and writes a deleteAllData request struct as SOAP-encoded XML with one optional child
 * element, password. The string value itself is handled by a string serializer taken from the type
 * registry, so initialize must run before this serializer reads or writes anything. If the
 * password cannot be read straight away, deserialization registers a builder with the framework
 * and returns the pending state instead of the struct.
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

public class LicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

  public LicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer(
    QName type,
    boolean encodeType,
    boolean isNullable,
    String encodingStyle) {
    super(type, encodeType, isNullable, encodingStyle);
  }

  /**
   * Looks up the SOAP-encoding string serializer. Until this runs, stringSerializer is null and
   * both doDeserialize and doSerializeInstance would fail.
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

    LicenseServerIF_deleteAllData_RequestStruct inst =
      new LicenseServerIF_deleteAllData_RequestStruct();
    Object member = null;
    QName elementName;
    boolean keepGoing = true;

    // Moves to the first child, or to the closing tag if the struct is empty; in the empty case
    // the if below is skipped and password stays null.
    reader.nextElementContent();
    // Deserialize the password element.
    elementName = reader.getName();
    if (reader.getState() == XMLReader.START) {
      // The first child must be password; any other name, such as user, throws with the expected
      // and actual names.
      if (!elementName.equals(PASSWORD_QNAME))
        throw new DeserializationException(
          "soap.unexpectedElementName",
          new Object[] { PASSWORD_QNAME, elementName });
      member =
        stringSerializer.deserialize(
          PASSWORD_QNAME,
          reader,
          context);
      // A deserialization state instead of a String means the value is still pending. The builder
      // sets it on inst later, and keepGoing=false makes the method return state rather than the
      // half-filled struct.
      if (member instanceof SOAPDeserializationState) {
        state = registerWithMemberState(
          inst,
          state,
          member,
          PASSWORD_INDEX,
          new LicenseServerIF_deleteAllData_RequestStruct_SOAPBuilder());
        keepGoing = false;
      }
      else {
        inst.setPassword((java.lang.String)member);
      }
      // Steps past password so the end check below sees the struct's closing tag; a second child
      // element would fail that check.
      reader.nextElementContent();
    }
    // Make sure that we have reached the end element for this type.
    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
    return keepGoing ? inst : state;
  }

  public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteAllData_RequestStruct instance_ =
      (LicenseServerIF_deleteAllData_RequestStruct)instance;
  }

  public void doSerializeInstance(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteAllData_RequestStruct instance_ =
      (LicenseServerIF_deleteAllData_RequestStruct)instance;
    stringSerializer.serialize(
      instance_.getPassword(),
      PASSWORD_QNAME,
      null,
      writer,
      context);
  }

  private static final QName PASSWORD_QNAME = new QName("", "password");
  private CombinedSerializer stringSerializer;
  private static final QName STRING_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
  private static final int PASSWORD_INDEX = 0;
}
