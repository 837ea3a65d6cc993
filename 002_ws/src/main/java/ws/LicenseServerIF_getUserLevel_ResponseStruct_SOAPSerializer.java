/*
 * Converts the getUserLevel response struct to and from SOAP-encoded XML, using a single string
 * child named userlevelstring. initialize must run first, because it fetches the string serializer
 * that both doDeserialize and doSerializeInstance delegate to. Reading moves to the optional child
 * and fills the struct. If the string cannot be resolved yet, it registers a builder to set the
 * value later. It then requires the wrapper's end tag. Writing emits the child element from the
 * struct's getter.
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

public class LicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * Child element name with no namespace, used both to match incoming elements and to name the
     * outgoing one.
     */
    private final static javax.xml.namespace.QName
        ns1_userlevelstring_QNAME =
        new QName("", "userlevelstring");
    private final static javax.xml.namespace.QName
        ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Set only by initialize and null until then, so serializing or deserializing before
     * initialize throws NullPointerException.
     */
    private CombinedSerializer
        ns2_myns2_string__java_lang_String_String_Serializer;

    public LicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer(
        javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle)
    {
        super(type, encodeType, isNullable, encodingStyle);
    }

    /**
     * Looks up the SOAP-encoding serializer that maps java.lang.String to the XML Schema string
     * type.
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
        ws.LicenseServerIF_getUserLevel_ResponseStruct instance =
            new ws.LicenseServerIF_getUserLevel_ResponseStruct();
        java.lang.Object member = null;
        boolean isComplete = true;
        QName elementName;
        // Moves from the wrapper's start tag to its first child, or to its end tag when the
        // wrapper is empty; in the empty case the if is skipped and userlevelstring stays null.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_userlevelstring_QNAME)) {
                member =
                    ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                        ns1_userlevelstring_QNAME,
                        reader,
                        context);
                // A SOAPDeserializationState means the value is not available yet, for example a
                // reference to an element later in the message; the builder then sets it at index
                // 0 once it resolves, and this method returns the state instead of the instance.
                if (member instanceof SOAPDeserializationState)
                {
                    state = registerWithMemberState(
                        instance,
                        state,
                        member,
                        myUSERLEVELSTRING_INDEX,
                        new LicenseServerIF_getUserLevel_ResponseStruct_SOAPBuilder());
                    isComplete = false;
                }
                else {
                    instance.setUserlevelstring((java.lang.String)member);
                }
            }
            else {
                // Any other child name aborts deserialization, reporting the expected name and the
                // name found.
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { ns1_userlevelstring_QNAME, elementName });
            }
            // Steps past the child so the reader sits on the wrapper's end tag.
            reader.nextElementContent();
        }
        // Throws if anything other than the end tag follows, so a second child is rejected.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (java.lang.Object) instance : (java.lang.Object) state;
    }

    public void doSerializeAttributes(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        // Writes no attributes; the cast only rejects an instance of the wrong type with
        // ClassCastException.
        ws.LicenseServerIF_getUserLevel_ResponseStruct instance_ =
            (ws.LicenseServerIF_getUserLevel_ResponseStruct)instance;
    }

    public void doSerializeInstance(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_getUserLevel_ResponseStruct instance_ =
            (ws.LicenseServerIF_getUserLevel_ResponseStruct)instance;
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance_.getUserlevelstring(),
            ns1_userlevelstring_QNAME,
            null,
            writer,
            context);
    }

    /**
     * Empty override, so the name of the enclosing element is not checked here.
     */
    protected void verifyName(XMLReader reader, QName name)
        throws Exception
    {
    }

    /**
     * Member index passed to registerWithMemberState; it must match the index the response builder
     * switches on.
     */
    private final static int myUSERLEVELSTRING_INDEX = 0;
}
