/*
 * Reads and writes an empty deallocate response: the element must have no children, and nothing is
 * written inside it. There are no member serializers, so initialize has nothing to look up and no
 * builder is ever involved.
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

public class LicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

  public LicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer(
    QName type,
    boolean encodeType,
    boolean isNullable,
    String encodingStyle)
  {
    // The four settings go to ObjectSerializerBase, and this class keeps no settings of its own.
    super(type, encodeType, isNullable, encodingStyle);
  }

  /**
   * @see com.sun.xml.rpc.encoding.Initializable#initialize(InternalTypeMappingRegistry)
   */
  public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doDeserialize(SOAPDeserializationState, XMLReader, SOAPDeserializationContext)
   */
  public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
    // Each successful read returns a new empty object; with no member to wait for, isComplete
    // stays true.
    LicenseServerIF_deallocateSublicense_ResponseStruct instance = new ws.LicenseServerIF_deallocateSublicense_ResponseStruct();
    boolean isComplete = true;
    // Advances once and then requires END, so any child element, for example a stray license
    // element, makes verifyReaderState fail.
    reader.nextElementContent();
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
    LicenseServerIF_deallocateSublicense_ResponseStruct instance = (LicenseServerIF_deallocateSublicense_ResponseStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#doSerializeInstance(Object, XMLWriter, SOAPSerializationContext)
   */
  public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
    // Nothing follows the cast, so the written element has no content.
    LicenseServerIF_deallocateSublicense_ResponseStruct instance = (LicenseServerIF_deallocateSublicense_ResponseStruct)obj;
    
  }

  /**
   * @see com.sun.xml.rpc.encoding.ObjectSerializerBase#verifyName(XMLReader, QName)
   */
  protected void verifyName(XMLReader reader, QName expectedName) throws Exception {
    
    
  }
}
