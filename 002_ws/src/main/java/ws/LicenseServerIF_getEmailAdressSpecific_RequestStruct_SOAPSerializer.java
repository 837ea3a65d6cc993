/*
 * Converts a getEmailAdressSpecific request to and from SOAP-encoded XML with one string child
 * element named "user". initialize must run before the other methods, because it looks up the
 * string serializer that both reading and writing use. If the user value comes back as a deferred
 * SOAPDeserializationState, the request is registered with a
 * LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPBuilder and the state is returned. That
 * builder's setMember later stores the resolved string through setUser.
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

public class LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * The namespace is empty, so a "user" element in any namespace fails the name check.
     */
    private static final javax.xml.namespace.QName user_QNAME = new javax.xml.namespace.QName("", "user");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Stays null until initialize assigns it.
     */
    private CombinedSerializer string_SOAPSerializer;

    /**
     * Must equal the index that the builder's setMember and memberGateType accept. Both of them
     * use 0.
     */
    private static final int user_INDEX = 0;

    public LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer
        (javax.xml.namespace.QName type,
         boolean encodeType, boolean isNullable,
         String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        string_SOAPSerializer = (CombinedSerializer)
            registry.getSerializer(
                "http://schemas.xmlsoap.org/soap/encoding/",
                java.lang.String.class,
                ns2_string_TYPE_QNAME);
    }

    /**
     * Returns either the finished request or, when the user value is deferred, the registration
     * state.
     */
    public Object doDeserialize(SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_RequestStruct instance = 
            new LicenseServerIF_getEmailAdressSpecific_RequestStruct();
        Object member = null;
        SOAPDeserializationState memberState = null;
        boolean isComplete = true;

        // Moves from the request's start tag to its first child element, or to its end tag if
        // there are no children.
        reader.nextElementContent();

        // Deserialize property user
        QName elementName = reader.getName();
        // If there is no child element, the reader is on END, this block is skipped, and the user
        // is left unset.
        if (reader.getState() == XMLReader.START) {
            if (!elementName.equals(user_QNAME)) {
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { user_QNAME, elementName });
            }

            // it is not an attribute, it is a simple type
            member =
                string_SOAPSerializer.deserialize(
                    user_QNAME, reader, context);

            // A state object means the string is not ready yet. The builder receives index 0 and
            // sets the user once the value resolves.
            if (member instanceof SOAPDeserializationState) {
                memberState = (SOAPDeserializationState) member;
                state = registerWithMemberState(instance, state, memberState, user_INDEX, 
                    new LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPBuilder());
                // Because this flag is cleared, the caller gets the state instead of an incomplete
                // request.
                isComplete = false;
            }
            else {
                instance.setUser((java.lang.String) member);
            }
            // Moves past the user element so the END check below sees what follows it.
            reader.nextElementContent();
        }

        // A second child element leaves the reader on START, so this check throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_RequestStruct instance = (
            LicenseServerIF_getEmailAdressSpecific_RequestStruct) obj;

    }

    public void doSerializeInstance(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_RequestStruct instance = (
            LicenseServerIF_getEmailAdressSpecific_RequestStruct) obj;

        string_SOAPSerializer.serialize(
            instance.getUser(),
            user_QNAME, null,
            writer, context);
    }

}
