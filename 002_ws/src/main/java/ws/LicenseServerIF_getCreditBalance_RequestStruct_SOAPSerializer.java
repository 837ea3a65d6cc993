/*
 * Converts an empty getCreditBalance request to and from SOAP-encoded XML. Because the request has
 * no members, initialize looks nothing up. Reading succeeds only when the element has no child
 * elements, and writing produces no body content.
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

public class LicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{

    public LicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer
        (javax.xml.namespace.QName type,
         boolean encodeType, boolean isNullable,
         String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * There are no member serializers to fetch, so calling this method first is harmless but not
     * required.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    }

    public Object doDeserialize(SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_RequestStruct instance = 
            new LicenseServerIF_getCreditBalance_RequestStruct();
        boolean isComplete = true;

        // For a valid empty element, this step lands directly on its end tag.
        reader.nextElementContent();

        // Any child element leaves the reader on START, so this check throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete never changes, so the new empty instance is always returned.
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_RequestStruct instance = (
            LicenseServerIF_getCreditBalance_RequestStruct) obj;

    }

    /**
     * The cast fails fast with a ClassCastException if the object is of the wrong type. Nothing is
     * written inside the element.
     */
    public void doSerializeInstance(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_RequestStruct instance = (
            LicenseServerIF_getCreditBalance_RequestStruct) obj;

    }

}
