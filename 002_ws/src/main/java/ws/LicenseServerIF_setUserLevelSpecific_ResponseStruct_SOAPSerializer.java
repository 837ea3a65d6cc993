/*
 * Reads and writes the memberless response struct, so it needs no member serializers and
 * initialize does nothing. Deserializing steps into the element and then requires the end tag
 * straight away, so any child element makes it fail. Serializing writes nothing inside the
 * element.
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

public class LicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    public LicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    }

    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_setUserLevelSpecific_ResponseStruct instance = new LicenseServerIF_setUserLevelSpecific_ResponseStruct();
        boolean isComplete = true;
        // Moves past the start tag. For a well-formed empty response this lands directly on the
        // end tag.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, 2);
        // isComplete is never cleared, so the new empty instance is what comes back.
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_setUserLevelSpecific_ResponseStruct instance = (LicenseServerIF_setUserLevelSpecific_ResponseStruct)obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_setUserLevelSpecific_ResponseStruct instance = (LicenseServerIF_setUserLevelSpecific_ResponseStruct)obj;
    }

    /**
     * Empty override: the incoming element's name is not checked against this serializer's type.
     */
    protected void verifyName(XMLReader reader, QName name) throws Exception {
    }
}
