/*
 * Converts a getCreditBalanceSpecific request object to and from SOAP-encoded XML that has one
 * string child element named "user". initialize must run first, because it fetches the string
 * serializer from the type-mapping registry, and both doDeserialize and doSerializeInstance
 * delegate to that serializer. When reading, the user value may come back as a deferred
 * SOAPDeserializationState instead of a String. In that case the request is registered with a
 * SOAPBuilder that sets the user later, and the state is returned in place of the object.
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

public class LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * The namespace is empty, and doDeserialize compares names with equals, so a "user" element in
     * any namespace is rejected.
     */
    private static final javax.xml.namespace.QName user_QNAME = new javax.xml.namespace.QName("", "user");
    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Only initialize sets this field, so it stays null until then.
     */
    private CombinedSerializer string_SOAPSerializer;

    /**
     * Identifies the user member when a deferred value is registered, so the builder knows which
     * member to fill in later.
     */
    private static final int user_INDEX = 0;

    public LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer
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
     * Returns the finished request when the user value was read at once, or the registration state
     * when it is deferred.
     */
    public Object doDeserialize(SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_RequestStruct instance = 
            new LicenseServerIF_getCreditBalanceSpecific_RequestStruct();
        Object member = null;
        SOAPDeserializationState memberState = null;
        boolean isComplete = true;

        // Moves from the struct's start tag to its first child element, or to its end tag if the
        // struct is empty.
        reader.nextElementContent();

        // Deserialize property user
        QName elementName = reader.getName();
        // If there is no child, the reader is already at END, this block is skipped, and the user
        // is never set.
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

            // A state object means the string value is not ready yet (for example, it refers to
            // content later in the message), so only the builder can store it.
            if (member instanceof SOAPDeserializationState) {
                memberState = (SOAPDeserializationState) member;
                state = registerWithMemberState(instance, state, memberState, user_INDEX, 
                    new LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPBuilder());
                // Because of this flag, the caller gets the state rather than a half-filled
                // request.
                isComplete = false;
            }
            else {
                instance.setUser((java.lang.String) member);
            }
            // Steps past the user element so the END check below sees what follows it.
            reader.nextElementContent();
        }

        // A second child element leaves the reader on START, so this check throws and extra
        // content is rejected.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_RequestStruct instance = (
            LicenseServerIF_getCreditBalanceSpecific_RequestStruct) obj;

    }

    public void doSerializeInstance(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_RequestStruct instance = (
            LicenseServerIF_getCreditBalanceSpecific_RequestStruct) obj;

        string_SOAPSerializer.serialize(
            instance.getUser(),
            user_QNAME, null,
            writer, context);
    }

}
