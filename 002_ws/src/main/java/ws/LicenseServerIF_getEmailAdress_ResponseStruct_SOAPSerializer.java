/*
 * Maps a response struct carrying one email string to and from SOAP-encoded XML. initialize has to
 * run first, because it fetches the string serializer that doDeserialize and doSerializeInstance
 * both delegate to. Deserializing yields the filled struct or, when the string is still pending, a
 * state that uses LicenseServerIF_getEmailAdress_ResponseStruct_SOAPBuilder to complete the struct
 * later.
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

public class LicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final javax.xml.namespace.QName emailQName = new javax.xml.namespace.QName("", "email");
    private static final javax.xml.namespace.QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Assigned only in initialize; until then both directions fail on a null reference.
     */
    private CombinedSerializer stringSerializer;

    private static final int EMAIL_INDEX = 0;

    public LicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Requests the String serializer for the SOAP encoding style and the xsd:string type name;
        // the cast requires the registry to return a CombinedSerializer.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, stringTypeQName);

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getEmailAdress_ResponseStruct instance = new LicenseServerIF_getEmailAdress_ResponseStruct();
        Object member = null;
        SOAPDeserializationState s;
        QName elementName;
        boolean isComplete = true;

        // Moves to the first child element, or to the outer end tag if the struct has none, which
        // leaves email unset.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
             
            // Rejects any first child not named email and reports the expected and actual names.
            if (!elementName.equals(emailQName))
                throw new DeserializationException("soap.unexpectedElementName", new Object[] {emailQName, elementName});

            member = stringSerializer.deserialize(emailQName, reader, context);
            if (member instanceof SOAPDeserializationState) {
                s = (SOAPDeserializationState)member;
                // Index 0 makes the builder's setMember call setEmail on this same struct once the
                // value resolves. Returning state marks the struct as unfinished.
                state = registerWithMemberState(instance, state, s, EMAIL_INDEX, new LicenseServerIF_getEmailAdress_ResponseStruct_SOAPBuilder());
                isComplete = false;
            }
            else {
                instance.setEmail((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        // Only zero or one child is allowed; anything after email fails this check.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdress_ResponseStruct instance = (LicenseServerIF_getEmailAdress_ResponseStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdress_ResponseStruct instance = (LicenseServerIF_getEmailAdress_ResponseStruct)obj;

        // Passes the current email, even when it is null, to the string serializer under the
        // element name email.
        stringSerializer.serialize(instance.getEmail(), emailQName, null, writer, context);
    }

    @Override
    protected void verifyName(XMLReader reader, QName name) throws Exception{

    }
}
