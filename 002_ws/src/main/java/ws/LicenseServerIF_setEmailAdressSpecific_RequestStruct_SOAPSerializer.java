/*
 * Maps a request struct holding two strings between its Java object and SOAP-encoded XML, handing
 * each member to one string serializer taken from the type mapping registry. Members read directly
 * are set on the struct as soon as their element is met. A member whose value refers to an element
 * not read yet is not set at once. Instead, doDeserialize registers the struct, a builder made on
 * demand and the member's index with the deserialization state, and returns that state instead of
 * the struct. The builder fills the member once the value arrives.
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

/**
 * Reads and writes the setEmailAdressSpecific request as two string child elements, "user" and
 * "newmail", with no namespace. The string serializer is fetched in initialize, so initialize
 * must run before any serialize or deserialize call.
 */
public class LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    /**
     * The empty namespace URI means only an unqualified user element matches. A namespaced user
     * falls through to the newmail branch and is rejected there.
     */
    private static final QName ns1_user_QNAME = new QName("", "user");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set by initialize and shared by both members for reading and writing.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_newmail_QNAME = new QName("", "newmail");
    /**
     * These match the builder's indexes, where 0 sets user and 1 sets newmail. doDeserialize
     * passes the same numbers as literals.
     */
    private static final int myUSER_INDEX = 0;
    private static final int myNEWMAIL_INDEX = 1;

    public LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer for java.lang.String under the SOAP encoding style URI and the
        // XML Schema string type. The cast assumes the registry returns a CombinedSerializer.
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }

    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_setEmailAdressSpecific_RequestStruct instance = new LicenseServerIF_setEmailAdressSpecific_RequestStruct();
        Object member = null;
        QName elementName = null;
        boolean isComplete = true;
        LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPBuilder builder = null;
        // Moves from the struct's start tag to its first child, or to its end tag if it has none.
        reader.nextElementContent();

        // At most two children are read, and names are matched per element, not per position. A
        // repeated user fills user twice: with user "a" then user "b", user ends as "b" and
        // newmail stays null. A third child is left for the final state check.
        for(int memberIndex = 0; memberIndex < 2; ++memberIndex) {
            elementName = reader.getName();
            // State 2 is the value the closing check below requires. Reaching it early leaves any
            // member not yet seen as null.
            if (reader.getState() == 2) {
                break;
            }

            if (elementName.equals(ns1_user_QNAME)) {
                member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_user_QNAME, reader, context);
                // A deserialization state instead of a string means the value lives in an element
                // not read yet.
                if (member instanceof SOAPDeserializationState) {
                    // One builder serves both members, so it is created only for the first
                    // deferred value.
                    if (builder == null) {
                        builder = new LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPBuilder();
                    }

                    // The state returned here replaces the incoming one and becomes the method's
                    // result. Index 0 must match the builder's user index.
                    state = this.registerWithMemberState(instance, state, member, 0, builder);
                    isComplete = false;
                } else {
                    instance.setUser((java.lang.String)member);
                }

                // Advances past the user element to the next child or to the struct's end tag.
                reader.nextElementContent();
            } else {
                // Every name other than "user" and "newmail" is rejected. The error reports
                // "newmail" as the expected name.
                if (!elementName.equals(ns1_newmail_QNAME)) {
                    throw new DeserializationException("soap.unexpectedElementName", new Object[]{ns1_newmail_QNAME, elementName});
                }

                member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_newmail_QNAME, reader, context);
                if (member instanceof SOAPDeserializationState) {
                    if (builder == null) {
                        builder = new LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPBuilder();
                    }

                    state = this.registerWithMemberState(instance, state, member, 1, builder);
                    isComplete = false;
                } else {
                    instance.setNewmail((java.lang.String)member);
                }

                reader.nextElementContent();
            }
        }

        // Fails unless the reader now sits at state 2, so a child beyond the second is rejected.
        XMLReaderUtil.verifyReaderState(reader, 2);
        // The struct is returned only when no member was deferred. Otherwise the caller gets the
        // state, through which the struct is completed later.
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        // The cast only checks the type; the struct has no XML attributes to write.
        LicenseServerIF_setEmailAdressSpecific_RequestStruct instance = (LicenseServerIF_setEmailAdressSpecific_RequestStruct)obj;
    }

    /**
     * Writes "user" before "newmail". The reader accepts either order.
     */
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_setEmailAdressSpecific_RequestStruct instance = (LicenseServerIF_setEmailAdressSpecific_RequestStruct)obj;
        // Each member goes through the same string serializer under its unqualified element name.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getUser(), ns1_user_QNAME, null, writer, context);
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getNewmail(), ns1_newmail_QNAME, null, writer, context);
    }
}
