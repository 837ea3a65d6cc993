/*
 * Reads and writes the giveCredits response as one int child named returncode. initialize must run
 * before use to fetch the int serializer. Reading accepts either an empty wrapper, which leaves
 * returncode at 0, or exactly one returncode child. The value is set immediately, so the instance
 * is always returned and never a deferred state. Writing boxes the int and emits it under the same
 * name.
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

public class LicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    private final static javax.xml.namespace.QName
        ns1_returncode_QNAME =
        new QName("", "returncode");
    private final static javax.xml.namespace.QName
        ns2_int_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_INT;
    /**
     * Assigned in initialize and null before that call.
     */
    private CombinedSerializer
        ns2_myns2__int__int_Int_Serializer;

    public LicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer(
        javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle)
    {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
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
        ws.LicenseServerIF_giveCredits_ResponseStruct instance =
            new ws.LicenseServerIF_giveCredits_ResponseStruct();
        boolean isComplete = true;
        QName elementName;
        // Moves from the wrapper's start tag to its first child, or to its end tag when the
        // wrapper is empty.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            if (elementName.equals(ns1_returncode_QNAME)) {
                java.lang.Object tmp;
                tmp = ns2_myns2__int__int_Int_Serializer.deserialize(
                    ns1_returncode_QNAME,
                    reader,
                    context);
                // Unboxes the Integer from the int serializer; no builder is involved for this
                // member.
                instance.setReturncode(((java.lang.Integer)tmp).intValue());
            }
            else {
                // Wrong child name: reports the expected and the actual names.
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { ns1_returncode_QNAME, elementName });
            }
            // Moves off the child to the wrapper's end tag.
            reader.nextElementContent();
        }
        // Rejects a second child or any other trailing content.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (java.lang.Object) instance : (java.lang.Object) state;
    }

    public void doSerializeAttributes(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_giveCredits_ResponseStruct instance_ =
            (ws.LicenseServerIF_giveCredits_ResponseStruct)instance;
    }

    public void doSerializeInstance(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_giveCredits_ResponseStruct instance_ =
            (ws.LicenseServerIF_giveCredits_ResponseStruct)instance;
        // Wraps the int in an Integer for the object-based serializer.
        ns2_myns2__int__int_Int_Serializer.serialize(
            new java.lang.Integer(instance_.getReturncode()),
            ns1_returncode_QNAME,
            null,
            writer,
            context);
    }

    /**
     * No body, so the enclosing element's name is accepted without a check.
     */
    protected void verifyName(XMLReader reader, QName name)
        throws Exception
    {
    }

    private final static int myRETURNCODE_INDEX = 0;
}
