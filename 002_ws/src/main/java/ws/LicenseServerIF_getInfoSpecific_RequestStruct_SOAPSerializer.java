/*
 * Turns a request struct holding one user string into SOAP-encoded XML and back. initialize must
 * be called first, because it supplies the string serializer that both directions use for the user
 * value. Deserializing returns the struct directly, or a state plus builder when the string cannot
 * be resolved yet. This class keeps the base class's handling of the outer element's name.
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

public class LicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    /**
     * Unqualified element name for the only child, used to validate input and to name output.
     */
    private static final javax.xml.namespace.QName userQName = new javax.xml.namespace.QName("", "user");
    private static final javax.xml.namespace.QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Stays null until initialize, so any earlier serialize or deserialize call fails.
     */
    private CombinedSerializer stringSerializer;

    private static final int USER_INDEX = 0;

    public LicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Fetches the serializer for java.lang.String under the SOAP encoding style with the
        // xsd:string type name.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, stringTypeQName);

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_RequestStruct instance = new LicenseServerIF_getInfoSpecific_RequestStruct();
        Object member = null;
        SOAPDeserializationState s;
        QName elementName;
        boolean isComplete = true;

        // Advances to the first child or, when the element is empty, to its end tag; an empty
        // element leaves user unset.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
             
            // Any other first child is rejected, and the exception carries the expected and found
            // names.
            if (!elementName.equals(userQName))
                throw new DeserializationException("soap.unexpectedElementName", new Object[] {userQName, elementName});

            member = stringSerializer.deserialize(userQName, reader, context);
            // A state here means the user string is unresolved. The builder remembers index 0 to
            // fill the field later, and the method returns that state instead of the struct.
            if (member instanceof SOAPDeserializationState) {
                s = (SOAPDeserializationState)member;
                state = registerWithMemberState(instance, state, s, USER_INDEX, new LicenseServerIF_getInfoSpecific_RequestStruct_SOAPBuilder());
                isComplete = false;
            }
            else {
                // Example: an element user with text x produces the String x, which is set
                // immediately, so the struct itself is returned.
                instance.setUser((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        // Fails when anything other than the outer end tag follows, for instance a second child.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_RequestStruct instance = (LicenseServerIF_getInfoSpecific_RequestStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getInfoSpecific_RequestStruct instance = (LicenseServerIF_getInfoSpecific_RequestStruct)obj;

        // Writes a single user child whose content is the struct's current user string, null or
        // not.
        stringSerializer.serialize(instance.getUser(), userQName, null, writer, context);
    }
}
