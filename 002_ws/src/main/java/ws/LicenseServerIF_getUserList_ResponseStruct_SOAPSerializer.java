/*
 * Maps the getUserList response struct to SOAP-encoded XML and back, as a wrapper with at most one
 * string child named return. The string serializer is fetched once in initialize, which must
 * precede any other call, and is shared by both directions. While reading, a value that cannot be
 * resolved yet is handed to a new response builder with index 0, and the deserialization state is
 * returned in place of the struct. Writing emits the return child from get_return.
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

public class LicenseServerIF_getUserList_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * Unqualified child name, matched on read and used as the element name on write.
     */
    private final static javax.xml.namespace.QName
        ns1_return_QNAME =
        new QName("", "return");
    private final static javax.xml.namespace.QName
        ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Stays null until initialize assigns it.
     */
    private CombinedSerializer
        ns2_myns2_string__java_lang_String_String_Serializer;

    public LicenseServerIF_getUserList_ResponseStruct_SOAPSerializer(
        javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle)
    {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * Asks the registry for the SOAP-encoding serializer that maps java.lang.String to the schema
     * string type.
     */
    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        ns2_myns2_string__java_lang_String_String_Serializer =
            (CombinedSerializer)registry.getSerializer(
            "http://schemas.xmlsoap.org/soap/encoding/",
            java.lang.String.class,
            ns2_string_TYPE_QNAME);
    }

    public java.lang.Object doDeserialize(
        SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_getUserList_ResponseStruct instance =
            new ws.LicenseServerIF_getUserList_ResponseStruct();
        java.lang.Object member = null;
        boolean isComplete = true;
        QName elementName;
        // After this the reader is on the first child or, for an empty wrapper, on the end tag, in
        // which case _return remains null.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_return_QNAME)) {
                member =
                    ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                        ns1_return_QNAME,
                        reader,
                        context);
                // The framework reports a value that is not yet available, such as a forward
                // reference, as a state object; the builder calls set_return on this instance when
                // it resolves.
                if (member instanceof SOAPDeserializationState)
                {
                    state = registerWithMemberState(
                        instance,
                        state,
                        member,
                        my_RETURN_INDEX,
                        new LicenseServerIF_getUserList_ResponseStruct_SOAPBuilder());
                    // Makes the method return the state rather than the partly filled struct.
                    isComplete = false;
                }
                else {
                    instance.set_return((java.lang.String)member);
                }
            }
            else {
                // Only a child named return is accepted.
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { ns1_return_QNAME, elementName });
            }
            reader.nextElementContent();
        }
        // A second child or other trailing content makes this check throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (java.lang.Object) instance : (java.lang.Object) state;
    }

    public void doSerializeAttributes(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        // No attributes are written; the cast alone rejects a wrong instance type.
        ws.LicenseServerIF_getUserList_ResponseStruct instance_ =
            (ws.LicenseServerIF_getUserList_ResponseStruct)instance;
    }

    public void doSerializeInstance(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_getUserList_ResponseStruct instance_ =
            (ws.LicenseServerIF_getUserList_ResponseStruct)instance;
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance_.get_return(),
            ns1_return_QNAME,
            null,
            writer,
            context);
    }

    /**
     * Empty override: the wrapper element's own name is not checked.
     */
    protected void verifyName(XMLReader reader, QName name)
        throws Exception
    {
    }

    /**
     * Index 0; must equal the builder's my_RETURN_INDEX so setMember picks the right case.
     */
    private final static int my_RETURN_INDEX = 0;
}
