/*
 * Reads and writes the giveCredits request as two child elements, touser (string) and
 * numberofcredits (int). initialize must run first to fetch both member serializers from the
 * registry. Reading accepts the children in either order, each optional, within a loop of at most
 * two passes. The string may be deferred through a shared builder, while the int is set at once.
 * Writing always emits touser and then numberofcredits.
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

public class LicenseServerIF_giveCredits_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    private final static javax.xml.namespace.QName
        ns1_touser_QNAME =
        new QName("", "touser");
    private final static javax.xml.namespace.QName
        ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Filled by initialize with the string serializer and used for touser in both directions.
     */
    private CombinedSerializer
        ns2_myns2_string__java_lang_String_String_Serializer;
    private final static javax.xml.namespace.QName
        ns1_numberofcredits_QNAME =
        new QName("", "numberofcredits");
    private final static javax.xml.namespace.QName
        ns2_int_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_INT;
    /**
     * Filled by initialize with the int serializer; it yields and accepts java.lang.Integer values
     * rather than int.
     */
    private CombinedSerializer
        ns2_myns2__int__int_Int_Serializer;

    public LicenseServerIF_giveCredits_RequestStruct_SOAPSerializer(
        javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle)
    {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        ns2_myns2_string__java_lang_String_String_Serializer =
            (CombinedSerializer)registry.getSerializer(
            "http://schemas.xmlsoap.org/soap/encoding/",
            java.lang.String.class,
            ns2_string_TYPE_QNAME);
        ns2_myns2__int__int_Int_Serializer =
            (CombinedSerializer)registry.getSerializer(
            "http://schemas.xmlsoap.org/soap/encoding/",
            int.class,
            ns2_int_TYPE_QNAME);
    }

    public java.lang.Object doDeserialize(
        SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_giveCredits_RequestStruct instance =
            new ws.LicenseServerIF_giveCredits_RequestStruct();
        java.lang.Object member = null;
        // Created lazily, and only when the touser value is deferred.
        LicenseServerIF_giveCredits_RequestStruct_SOAPBuilder builder = null;
        boolean isComplete = true;
        QName elementName;
        reader.nextElementContent();
        // Two passes cover the two possible children, and the loop ends early on the end tag, so
        // missing children keep their defaults (null touser, 0 credits). Example: numberofcredits
        // 5 followed by touser sets the credits to 5 on pass 0 and touser on pass 1; a third child
        // is then rejected by verifyReaderState below.
        for (int count = 0; count < 2; count++) {
            elementName = reader.getName();
            // An end tag here means the wrapper has no more children.
            if (reader.getState() == XMLReader.END) {
                break;
            }
            if (elementName.equals(ns1_touser_QNAME)) {
                member =
                    ns2_myns2_string__java_lang_String_String_Serializer.deserialize(
                        ns1_touser_QNAME,
                        reader,
                        context);
                // Deferred string: the builder sets touser later at index 0, and this call returns
                // the state.
                if (member instanceof SOAPDeserializationState)
                {
                    if (builder == null) {
                        builder = new LicenseServerIF_giveCredits_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(
                        instance,
                        state,
                        member,
                        myTOUSER_INDEX,
                        builder);
                    isComplete = false;
                }
                else {
                    instance.setTouser((java.lang.String)member);
                }
                // Advances to the next sibling or to the wrapper's end tag before the next pass.
                reader.nextElementContent();
            }
            else if (elementName.equals(ns1_numberofcredits_QNAME)) {
                java.lang.Object tmp;
                tmp = ns2_myns2__int__int_Int_Serializer.deserialize(
                    ns1_numberofcredits_QNAME,
                    reader,
                    context);
                // The int result is unboxed straight away; this member has no deferred path
                // through the builder.
                instance.setNumberofcredits(((java.lang.Integer)tmp).intValue());
                reader.nextElementContent();
            }
            else {
                // Any name other than the two members stops deserialization; the message arguments
                // carry the numberofcredits name and the name found.
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { ns1_numberofcredits_QNAME, elementName });
            }
        }
        // Reached after two children or an early end tag; anything else left in the wrapper makes
        // this throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (java.lang.Object) instance : (java.lang.Object) state;
    }

    public void doSerializeAttributes(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_giveCredits_RequestStruct instance_ =
            (ws.LicenseServerIF_giveCredits_RequestStruct)instance;
    }

    public void doSerializeInstance(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_giveCredits_RequestStruct instance_ =
            (ws.LicenseServerIF_giveCredits_RequestStruct)instance;
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(
            instance_.getTouser(),
            ns1_touser_QNAME,
            null,
            writer,
            context);
        // The primitive is boxed because the member serializer works on objects.
        ns2_myns2__int__int_Int_Serializer.serialize(
            new java.lang.Integer(instance_.getNumberofcredits()),
            ns1_numberofcredits_QNAME,
            null,
            writer,
            context);
    }

    private final static int myNUMBEROFCREDITS_INDEX = 1;
    /**
     * Index 0 matches the builder's touser case.
     */
    private final static int myTOUSER_INDEX = 0;
}
