/*
 * Converts the takeCredits response, a single int returncode, to and from SOAP-encoded XML.
 * initialize fetches the int serializer that both directions need. Because there is at most one
 * member, doDeserialize checks once, with no loop, for an optional returncode child and then
 * requires the end tag. verifyName is overridden to do nothing, so the response element's own name
 * is not checked.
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

public class LicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final QName ns1_returncode_QNAME = new QName("", "returncode");
    private static final QName ns2_int_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    private CombinedSerializer ns2_myns2__int__int_Int_Serializer;
    private static final int myRETURNCODE_INDEX = 0;

    public LicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Fetches the SOAP-encoding serializer for primitive int under the XML Schema int type.
        // This field stays null until initialize runs.
        this.ns2_myns2__int__int_Int_Serializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", Integer.TYPE, ns2_int_TYPE_QNAME);
    }

    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_takeCredits_ResponseStruct instance = new LicenseServerIF_takeCredits_ResponseStruct();
        Object member = null;
        QName elementName = null;
        boolean isComplete = true;
        // Moves from the response start tag to its child, or to its end tag if it has none.
        reader.nextElementContent();
        elementName = reader.getName();
        // State 1 is a start tag, so a child element is present. An empty response skips this
        // block and returncode stays 0.
        if (reader.getState() == 1) {
            // The only child accepted is returncode. The exception carries the expected name and
            // the name found.
            if (!elementName.equals(ns1_returncode_QNAME)) {
                throw new DeserializationException("soap.unexpectedElementName", new Object[]{ns1_returncode_QNAME, elementName});
            }

            member = this.ns2_myns2__int__int_Int_Serializer.deserialize(ns1_returncode_QNAME, reader, context);
            // The result is cast to Integer and unboxed; this member is never deferred.
            instance.setReturncode((Integer)member);
            reader.nextElementContent();
        }

        // After the optional child the reader must be on the end tag, so a second child fails this
        // check. isComplete never changes, so the instance is returned.
        XMLReaderUtil.verifyReaderState(reader, 2);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_takeCredits_ResponseStruct instance = (LicenseServerIF_takeCredits_ResponseStruct)obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_takeCredits_ResponseStruct instance = (LicenseServerIF_takeCredits_ResponseStruct)obj;
        // Boxes the code for the object-based serializer. For example, a returncode of 0 is
        // written as a returncode element containing 0.
        this.ns2_myns2__int__int_Int_Serializer.serialize(new Integer(instance.getReturncode()), ns1_returncode_QNAME, null, writer, context);
    }

    /**
     * Empty override: the incoming element's name is not compared with this serializer's type.
     */
    protected void verifyName(XMLReader reader, QName name) throws Exception {
    }
}
