/*
 * Converts LicenseServerIF_getUserLevelSpecific_ResponseStruct to and from SOAP-encoded XML as a
 * single userlevelstring element in no namespace. initialize must be called before use, because it
 * looks up the SOAP-encoding string serializer that reading and writing both delegate to. If
 * reading the string produces a pending deserialization state, doDeserialize registers a
 * LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPBuilder to set the value later and
 * returns that state instead of the struct.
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

public class LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final javax.xml.namespace.QName ns1_userlevelstring_QNAME = new javax.xml.namespace.QName("", "userlevelstring");

    private static final javax.xml.namespace.QName ns2_string_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Null until initialize; both serialization directions depend on it.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;

    private static final int myUSERLEVELSTRING_INDEX = 0;

    public LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    /**
     * Allows zero or one userlevelstring child. When the end tag comes first, the returned struct
     * keeps userlevelstring null.
     */
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_ResponseStruct instance = new LicenseServerIF_getUserLevelSpecific_ResponseStruct();
        Object member = null;
        SOAPDeserializationState memberState = null; // only valid when result is false
        boolean result = true;
        reader.nextElementContent();
        javax.xml.namespace.QName elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // verify element name
            if (!elementName.equals(ns1_userlevelstring_QNAME)) {
                // A wrongly named child stops deserialization with both the expected and the found
                // names.
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_userlevelstring_QNAME, elementName });
            }
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_userlevelstring_QNAME, reader, context);
            // When the string is not yet available, the builder is tied to index 0 so
            // setUserlevelstring runs once the value resolves.
            if (member instanceof SOAPDeserializationState) {
                result = false;
                memberState = registerWithMemberState(instance, state, member, myUSERLEVELSTRING_INDEX, new LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPBuilder());
            } else {
                instance.setUserlevelstring((java.lang.String) member);
            }
            // Advances past userlevelstring so the END check sees the closing tag of the struct; a
            // second child fails it.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // Result is either the complete struct or the pending state, depending on whether
        // userlevelstring was resolved inline.
        if (result) {
            return instance;
        } else {
            return memberState;
        }
    }

    /**
     * No attributes are written; the cast only checks the type.
     */
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_ResponseStruct instance = (LicenseServerIF_getUserLevelSpecific_ResponseStruct) obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getUserLevelSpecific_ResponseStruct instance = (LicenseServerIF_getUserLevelSpecific_ResponseStruct) obj;
        // Writes the userlevelstring value under its unqualified element name, exactly as the
        // getter returns it.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getUserlevelstring(), ns1_userlevelstring_QNAME, null, writer, context);
    }

    /**
     * Overridden as a no-op, so no check of the enclosing element name happens here.
     */
    protected void verifyName(XMLReader reader, javax.xml.namespace.QName name) throws Exception {
    }
}
