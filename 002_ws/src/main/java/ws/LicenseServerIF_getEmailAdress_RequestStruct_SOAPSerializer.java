/*
 * Reads and writes an empty request struct as SOAP-encoded XML with no child elements.
 * Deserializing creates a fresh struct and only checks that the outer element closes straight
 * away. Serializing adds no content of its own.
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

public class LicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

    public LicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * No member serializers are used, so there is nothing to fetch from the registry.
     */
    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getEmailAdress_RequestStruct instance = new LicenseServerIF_getEmailAdress_RequestStruct();
        boolean isComplete = true;

        // After stepping past the outer start tag, the reader must already be at the matching end
        // tag. Any child element makes the check below throw.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete is never cleared, so the fresh instance is always returned and state never
        // is.
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // The cast only enforces the argument type; no attributes are written.
        LicenseServerIF_getEmailAdress_RequestStruct instance = (LicenseServerIF_getEmailAdress_RequestStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // The cast fails with ClassCastException for a foreign object; no child content follows.
        LicenseServerIF_getEmailAdress_RequestStruct instance = (LicenseServerIF_getEmailAdress_RequestStruct)obj;

    }
}
