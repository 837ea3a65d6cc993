/*
 * Serializes and deserializes a response struct with one info string in SOAP encoding. initialize
 * is a prerequisite, because it obtains the string serializer that both doDeserialize and
 * doSerializeInstance use. Reading produces the populated struct, or a deserialization state tied
 * to a builder when the info string is still pending.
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

public class LicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    /**
     * Element name in the empty namespace, used both for the expected child and for the written
     * child.
     */
    private static final javax.xml.namespace.QName infoQName = new javax.xml.namespace.QName("", "info");
    private static final javax.xml.namespace.QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Filled by initialize; before that, both directions fail with a NullPointerException.
     */
    private CombinedSerializer stringSerializer;

    /**
     * Index under which the builder stores a late info value.
     */
    private static final int INFO_INDEX = 0;

    public LicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the String serializer for the SOAP encoding style and the xsd:string type, cast
        // to CombinedSerializer.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, stringTypeQName);

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_ResponseStruct instance = new LicenseServerIF_getInfoSpecific_ResponseStruct();
        Object member = null;
        SOAPDeserializationState s;
        QName elementName;
        boolean isComplete = true;

        // Steps to the first child, or to the outer end tag if there is none, in which case
        // setInfo is never called.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
             
            // Any first child other than info throws, naming what was expected and what was found.
            if (!elementName.equals(infoQName))
                throw new DeserializationException("soap.unexpectedElementName", new Object[] {infoQName, elementName});

            member = stringSerializer.deserialize(infoQName, reader, context);
            // An unresolved string arrives as a state. The builder is registered to set info
            // later, and the state is returned instead of the struct.
            if (member instanceof SOAPDeserializationState) {
                s = (SOAPDeserializationState)member;
                state = registerWithMemberState(instance, state, s, INFO_INDEX, new LicenseServerIF_getInfoSpecific_ResponseStruct_SOAPBuilder());
                isComplete = false;
            }
            else {
                // Example: an element info with text x gives the String x, set right away, so
                // isComplete remains true.
                instance.setInfo((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        // Only a single child is accepted; any further element causes this check to throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_ResponseStruct instance = (LicenseServerIF_getInfoSpecific_ResponseStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_ResponseStruct instance = (LicenseServerIF_getInfoSpecific_ResponseStruct)obj;

        // Outputs one info child carrying the struct's current value, which may be null.
        stringSerializer.serialize(instance.getInfo(), infoQName, null, writer, context);
    }

    @Override
    protected void verifyName(XMLReader reader, QName name) throws Exception{

    }
}
