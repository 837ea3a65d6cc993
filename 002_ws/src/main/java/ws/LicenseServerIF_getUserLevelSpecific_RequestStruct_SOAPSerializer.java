/*
 * Converts the getUserLevelSpecific request struct to and from SOAP-encoded XML as one unqualified
 * user element containing a string. initialize has to run first, because it obtains the
 * SOAP-encoding string serializer that both directions delegate to. When deserializing the user
 * string yields a pending state rather than a value, a
 * LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPBuilder is registered to set it later,
 * and that state is returned instead of the struct.
 */
package ws;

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

public class LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final javax.xml.namespace.QName ns1_user_QNAME = new javax.xml.namespace.QName("", "user");

    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Stays null until initialize is called, and it is used for every read and write of the user
     * element.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    private static final int myUSER_INDEX = 0;

    public LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    /**
     * Accepts either no child or exactly one user child. An immediate end tag returns a struct
     * whose user is null.
     */
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_RequestStruct instance = new LicenseServerIF_getUserLevelSpecific_RequestStruct();
        Object member = null;
        SOAPDeserializationState memberState = null; // only valid when result is false
        boolean result = true;
        reader.nextElementContent();
        javax.xml.namespace.QName elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // verify element name
            if (!elementName.equals(ns1_user_QNAME)) {
                // A child with any other name aborts deserialization, reporting the expected and
                // the actual element name.
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_user_QNAME, elementName });
            }
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_user_QNAME, reader, context);
            // The value is not resolved yet, so the builder will call setUser through setMember
            // index 0 once it is ready.
            if (member instanceof SOAPDeserializationState) {
                result = false;
                memberState = registerWithMemberState(instance, state, member, myUSER_INDEX, new LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPBuilder());
            } else {
                instance.setUser((java.lang.String) member);
            }
            // Moves past the user element so the END check below applies to the struct's closing
            // tag; any extra child fails that check.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // The caller can tell the two outcomes apart: a complete struct, or the pending state
        // while user is unresolved.
        if (result) {
            return instance;
        } else {
            return memberState;
        }
    }

    /**
     * The request carries no attributes; the cast only checks the object's type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_RequestStruct instance = (LicenseServerIF_getUserLevelSpecific_RequestStruct) obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_RequestStruct instance = (LicenseServerIF_getUserLevelSpecific_RequestStruct) obj;
        // Emits user as an element named user in no namespace, passing the getter's value through
        // as-is.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getUser(), ns1_user_QNAME, null, writer, context);
    }
}
