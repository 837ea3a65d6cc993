/*
 * Reads and writes the empty deleteServerLog request element. Reading checks only that the element
 * has no content and returns a new struct, and writing emits nothing inside the element. Unlike
 * the empty response serializers here, it does not override verifyName, so the inherited check
 * stays in force.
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

public class LicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

  public LicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer(
    QName type,
    boolean encodeType,
    boolean isNullable,
    String encodingStyle) {
    super(type, encodeType, isNullable, encodingStyle);
  }

  public void initialize(InternalTypeMappingRegistry registry) throws Exception {

  }

  public Object doDeserialize(
    SOAPDeserializationState state,
    XMLReader reader,
    SOAPDeserializationContext context)
    throws Exception {

    LicenseServerIF_deleteServerLog_RequestStruct inst =
      new LicenseServerIF_deleteServerLog_RequestStruct();
    boolean keepGoing = true;

    // A child element leaves the reader on START, and the end check below then throws.
    reader.nextElementContent();
    // Make sure that we have reached the end element for this type.
    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
    // keepGoing stays true, so a fresh struct is always returned.
    return keepGoing ? inst : state;
  }

  public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteServerLog_RequestStruct instance_ =
      (LicenseServerIF_deleteServerLog_RequestStruct)instance;
  }

  public void doSerializeInstance(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    // Only the cast happens; a wrong type fails with ClassCastException.
    LicenseServerIF_deleteServerLog_RequestStruct instance_ =
      (LicenseServerIF_deleteServerLog_RequestStruct)instance;
  }

}
