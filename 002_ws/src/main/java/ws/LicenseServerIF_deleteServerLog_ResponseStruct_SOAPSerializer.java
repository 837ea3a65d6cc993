/*
 * Reads and writes the empty deleteServerLog response element. Deserializing checks that no child
 * content comes before the closing tag and then returns a new struct. Serializing writes neither
 * attributes nor children. Because no member serializer is used, initialize does nothing.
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

public class LicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

  public LicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer(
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

    LicenseServerIF_deleteServerLog_ResponseStruct inst =
      new LicenseServerIF_deleteServerLog_ResponseStruct();
    boolean keepGoing = true;

    // The next event must be the element's END; any nested element throws in the check below.
    reader.nextElementContent();
    // Make sure that we have reached the end element for this type.
    XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
    // keepGoing never changes here, so the result is always inst.
    return keepGoing ? inst : state;
  }

  public void doSerializeAttributes(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    LicenseServerIF_deleteServerLog_ResponseStruct instance_ =
      (LicenseServerIF_deleteServerLog_ResponseStruct)instance;
  }

  public void doSerializeInstance(Object instance, XMLWriter writer, SOAPSerializationContext context)
    throws Exception {
    // Nothing is written; the cast only rejects objects of another type.
    LicenseServerIF_deleteServerLog_ResponseStruct instance_ =
      (LicenseServerIF_deleteServerLog_ResponseStruct)instance;
  }

  // Accepts any element name for the empty response.
  protected void verifyName(XMLReader reader, QName expectedName) throws Exception {
  }

}
