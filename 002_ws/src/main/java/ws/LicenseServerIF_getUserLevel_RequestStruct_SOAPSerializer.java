/*
 * Converts the member-less getUserLevel request struct to and from SOAP-encoded XML. Writing emits
 * no attributes and no content. Reading accepts only an immediate closing tag. No member
 * serializer is needed, so initialize has nothing to look up.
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

public class LicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    public LicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * Nothing to fetch from the registry, because the struct has no members.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    }

    /**
     * Builds an empty struct and requires the very next item to be the end tag; any child element
     * fails the END check.
     */
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getUserLevel_RequestStruct instance = new LicenseServerIF_getUserLevel_RequestStruct();
        boolean result = true;
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // result never changes from true, so the new instance is always returned.
        if (result) {
            return instance;
        } else {
            return state;
        }
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevel_RequestStruct instance = (LicenseServerIF_getUserLevel_RequestStruct) obj;
    }

    /**
     * The struct has no members, so nothing is written; the cast only enforces the type.
     */
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevel_RequestStruct instance = (LicenseServerIF_getUserLevel_RequestStruct) obj;
    }
}
