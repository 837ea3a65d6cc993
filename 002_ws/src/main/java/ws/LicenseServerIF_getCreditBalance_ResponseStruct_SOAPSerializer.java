/*
 * Converts a getCreditBalance response to and from SOAP-encoded XML with one int child element
 * named "return". initialize fetches the int serializer from the registry, and both directions use
 * it, so initialize must be called before either one. Reading parses the child element straight
 * into an Integer and stores it with set_return, so there is never a deferred result. The
 * verifyName override lets the enclosing response element have any name.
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

public class LicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    /**
     * The namespace is empty, so only a "return" element with no namespace is accepted.
     */
    private static final javax.xml.namespace.QName return_QNAME = new javax.xml.namespace.QName("", "return");
    private static final javax.xml.namespace.QName ns2_int_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    /**
     * Stays null until initialize assigns it.
     */
    private CombinedSerializer int_SOAPSerializer;

    private static final int return_INDEX = 0;

    public LicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer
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
     * Returns the response object with the parsed value. If the element has no child, the value
     * stays 0.
     */
    public Object doDeserialize(SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_ResponseStruct instance = 
            new LicenseServerIF_getCreditBalance_ResponseStruct();
        // This flag is never cleared, so the method never returns the state parameter.
        boolean isComplete = true;

        // Moves from the start tag to the first child element, or to the end tag if the element is
        // empty.
        reader.nextElementContent();

        // Deserialize property return
        QName elementName = reader.getName();
        // A first child element with a different name throws before any value is read.
        if (reader.getState() == XMLReader.START) {
            if (!elementName.equals(return_QNAME)) {
                throw new DeserializationException(
                    "soap.unexpectedElementName",
                    new Object[] { return_QNAME, elementName });
            }

            // it is not an attribute, it is a simple type
            instance.set_return(((Integer)
                int_SOAPSerializer.deserialize(
                    return_QNAME, reader, context)).intValue());
            // Moves past the return element so that the END check below can reject any extra
            // element that follows it.
            reader.nextElementContent();
        }

        // If a second child element follows, the reader is on START here and this call throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_ResponseStruct instance = (
            LicenseServerIF_getCreditBalance_ResponseStruct) obj;

    }

    public void doSerializeInstance(Object obj,
        XMLWriter writer,
        SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getCreditBalance_ResponseStruct instance = (
            LicenseServerIF_getCreditBalance_ResponseStruct) obj;

        // Boxes the int because the delegate serializer accepts an Object. A value of 12 is
        // written as a return element whose text is 12.
        int_SOAPSerializer.serialize(new java.lang.Integer(
            instance.get_return()),
            return_QNAME, null,
            writer, context);
    }

    // The element name of the response is not checked
    protected void verifyName(XMLReader reader, QName elementName) throws Exception {
    }

}
