/*
 * Handles an empty request struct in SOAP encoding. Reading builds a new struct and only verifies
 * that the outer element has no children. Writing contributes no attributes and no child elements.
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

public class LicenseServerIF_getInfo_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

    public LicenseServerIF_getInfo_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * Nothing to look up, since the struct has no members to serialize.
     */
    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getInfo_RequestStruct instance = new LicenseServerIF_getInfo_RequestStruct();
        boolean isComplete = true;

        // Past the outer start tag, the next event must be its end tag; a child element fails this
        // check.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete is never set to false, so the method always returns the new instance.
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // The cast only checks the argument type; no attributes are emitted.
        LicenseServerIF_getInfo_RequestStruct instance = (LicenseServerIF_getInfo_RequestStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // A wrong type fails the cast with ClassCastException; otherwise nothing is written.
        LicenseServerIF_getInfo_RequestStruct instance = (LicenseServerIF_getInfo_RequestStruct)obj;

    }
}
