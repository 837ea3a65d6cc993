/*
 * Converts LicenseServerIF_getUserData_ResponseStruct to and from SOAP-encoded XML as a single
 * userinfo element in no namespace that holds a string. initialize must run before any other call,
 * because it fetches the SOAP-encoding string serializer that both doDeserialize and
 * doSerializeInstance hand the element to. If that serializer returns a pending deserialization
 * state instead of a string, doDeserialize registers a
 * LicenseServerIF_getUserData_ResponseStruct_SOAPBuilder so userinfo is filled in later, and
 * returns that state in place of the struct.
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

public class LicenseServerIF_getUserData_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final javax.xml.namespace.QName ns1_userinfo_QNAME = new javax.xml.namespace.QName("", "userinfo");

    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Null until initialize runs; every serialize and deserialize call goes through it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    private static final int myUSERINFO_INDEX = 0;

    public LicenseServerIF_getUserData_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    /**
     * Expects either no child or exactly one userinfo child. If the struct's end tag comes
     * straight away, the struct is returned with userinfo left null.
     */
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getUserData_ResponseStruct instance = new LicenseServerIF_getUserData_ResponseStruct();
        Object member = null;
        SOAPDeserializationState memberState = null; // only valid when result is false
        boolean result = true;
        reader.nextElementContent();
        javax.xml.namespace.QName elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // verify element name
            if (!elementName.equals(ns1_userinfo_QNAME)) {
                // Any other child name fails here, and the exception carries both the expected and
                // the actual name.
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_userinfo_QNAME, elementName });
            }
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_userinfo_QNAME, reader, context);
            // A pending state means the string is not available yet, so the builder is registered
            // against index 0 and the struct stays incomplete.
            if (member instanceof SOAPDeserializationState) {
                result = false;
                memberState = registerWithMemberState(instance, state, member, myUSERINFO_INDEX, new LicenseServerIF_getUserData_ResponseStruct_SOAPBuilder());
            } else {
                instance.setUserinfo((java.lang.String) member);
            }
            // Steps past userinfo so the END check below sees the struct's closing tag; a second
            // child element makes that check fail.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // The caller gets the finished struct, or the pending state when userinfo has yet to be
        // resolved.
        if (result) {
            return instance;
        } else {
            return memberState;
        }
    }

    /**
     * No attributes are written; the cast only enforces the object's type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserData_ResponseStruct instance = (LicenseServerIF_getUserData_ResponseStruct) obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserData_ResponseStruct instance = (LicenseServerIF_getUserData_ResponseStruct) obj;
        // Writes userinfo under the unqualified userinfo element name, passing the getter's value
        // to the string serializer unchanged.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getUserinfo(), ns1_userinfo_QNAME, null, writer, context);
    }

    /**
     * Overridden to do nothing, so the enclosing element's name is not checked here.
     */
    protected void verifyName(XMLReader reader, javax.xml.namespace.QName name) throws Exception {
    }
}
