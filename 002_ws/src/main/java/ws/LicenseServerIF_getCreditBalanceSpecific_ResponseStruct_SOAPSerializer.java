/*
 * Converts a getCreditBalanceSpecific response to and from SOAP-encoded XML with one int child
 * element named "returncode". initialize looks up the int serializer in the registry, and
 * doDeserialize and doSerializeInstance both depend on it, so initialize must be called first. The
 * child is converted straight to an Integer and unboxed, so there is no deferred-value path here.
 * Because of that, doDeserialize always returns the response object itself. verifyName is
 * overridden so the enclosing element may have any name.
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

public class LicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * The namespace is empty, so the child element must be exactly "returncode" with no namespace.
     */
    private static final javax.xml.namespace.QName returncode_QNAME = new javax.xml.namespace.QName("", "returncode");
    private static final javax.xml.namespace.QName ns2_int_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    /**
     * Stays null until initialize runs, and serialization needs it.
     */
    private CombinedSerializer int_SOAPSerializer;

    private static final int returncode_INDEX = 0;

    public LicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer
        (javax.xml.namespace.QName type,
         boolean encodeType, boolean isNullable,
         String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        int_SOAPSerializer = (CombinedSerializer)
            registry.getSerializer(
                "http://schemas.xmlsoap.org/soap/encoding/",
                int.class,
                ns2_int_TYPE_QNAME);
    }

    /**
     * Reads at most one child element. If it is missing, returncode keeps its default of 0.
     */
    public Object doDeserialize(SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_ResponseStruct instance = 
            new LicenseServerIF_getCreditBalanceSpecific_ResponseStruct();
        // Nothing in this method clears this flag, so the state parameter is never returned.
        boolean isComplete = true;

        // Moves from the response's start tag to its first child element, or to its end tag if
        // there are no children.
        reader.nextElementContent();

        // Deserialize property returncode
        QName elementName = reader.getName();
        // Any other first child element, for example "code", throws unexpectedElementName before
        // any value is parsed.
        if (reader.getState() == XMLReader.START) {
            if (!elementName.equals(returncode_QNAME)) {
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { returncode_QNAME, elementName });
            }

            // it is not an attribute, it is a simple type
            instance.setReturncode(((Integer)
                int_SOAPSerializer.deserialize(
                    returncode_QNAME, reader, context)).intValue());
            // Moves past the returncode element so that the END check below can see any extra
            // element that follows it.
            reader.nextElementContent();
        }

        // Fails if anything other than the closing tag comes next, for example a second child
        // element.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_ResponseStruct instance = (
            LicenseServerIF_getCreditBalanceSpecific_ResponseStruct) obj;

    }

    public void doSerializeInstance(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalanceSpecific_ResponseStruct instance = (
            LicenseServerIF_getCreditBalanceSpecific_ResponseStruct) obj;

        // The int is boxed into an Integer because the delegate serializer accepts an Object. A
        // returncode of 7 is written as a returncode element whose text is 7.
        int_SOAPSerializer.serialize(new java.lang.Integer(
            instance.getReturncode()),
            returncode_QNAME, null,
            writer, context);
    }

    // The element name of the response is not checked
    protected void verifyName(XMLReader reader, QName elementName) throws Exception {
    }

}
