/*
 * Converts the get-license response struct to and from SOAP encoding, with one optional child
 * element license holding an XML Schema string. Reading and writing both rely on the string
 * serializer that initialize fetches, so initialize has to be called first. When the string cannot
 * be delivered yet, the struct is registered with a new builder that fills the license later, and
 * the pending state is returned to the caller instead of the struct.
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

public class LicenseServerIF_getLicense_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    
    /**
     * Uses an empty namespace and is matched exactly when reading; the same name is used when
     * writing.
     */
    private static final QName ns1_license_QNAME = new QName("", "license");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final int myLICENSE_INDEX = 0;
    
    public LicenseServerIF_getLicense_ResponseStruct_SOAPSerializer(QName type, boolean tracking, boolean statefulEncoding, String encodingStyle) {
        super(type, tracking, statefulEncoding, encodingStyle);
    }
    
    /**
     * Fetches the java.lang.String serializer for the SOAP encoding style and the schema string
     * type; the cast requires a CombinedSerializer from the registry.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
                "http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    /**
     * Example: <resp><license>x</license></resp> produces a struct whose license is "x", and an
     * empty <resp/> skips the if block and produces one whose license is null.
     */
    public Object doDeserialize(SOAPDeserializationState soapDeserializationState, XMLReader xMLReader, SOAPDeserializationContext soapDeserializationContext) throws Exception {
        LicenseServerIF_getLicense_ResponseStruct instance = new LicenseServerIF_getLicense_ResponseStruct();
        Object member = null;
        QName elementName = null;
        boolean memberState = true;
        xMLReader.nextElementContent();
        elementName = xMLReader.getName();
        if (xMLReader.getState() == xMLReader.START){
            // Fails with a DeserializationException listing the expected and the actual name when
            // the first child is not license.
            if (!elementName.equals(ns1_license_QNAME)) {
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_license_QNAME, elementName});
            }
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_license_QNAME, xMLReader, soapDeserializationContext);
            // A pending state means the string is not resolved yet. Index 0 directs the builder to
            // setLicense, and memberState turns false so the caller receives the state rather than
            // the struct.
            if (member instanceof SOAPDeserializationState) {
                soapDeserializationState = registerWithMemberState(instance, soapDeserializationState, member, myLICENSE_INDEX, new LicenseServerIF_getLicense_ResponseStruct_SOAPBuilder());
                memberState = false;
            } else {
                instance.setLicense((java.lang.String)member);
            }
            // Steps past the license element so the end-tag check below applies to the struct
            // itself; a second child element makes that check fail.
            xMLReader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(xMLReader, xMLReader.END);
        return memberState ? instance : soapDeserializationState;
    }
    
    /**
     * Empty override of the base name check, so the outer element's name is accepted without
     * comparison.
     */
    protected void verifyName(XMLReader xMLReader, QName qName) throws Exception {
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getLicense_ResponseStruct instance = (LicenseServerIF_getLicense_ResponseStruct)obj;
    }
    
    public void doSerializeInstance(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getLicense_ResponseStruct instance = (LicenseServerIF_getLicense_ResponseStruct)obj;
        // Emits the license as the single child element, even when null, with null handling left
        // to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize((java.lang.String)instance.getLicense(), ns1_license_QNAME, null, xMLWriter, soapSerializationContext);
    }
    
}
