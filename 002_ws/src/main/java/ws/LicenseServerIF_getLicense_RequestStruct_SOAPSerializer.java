/*
 * Reads and writes the get-license request in SOAP encoding, as a struct with one optional child
 * element licenseid of XML Schema string type. Both directions hand the string itself to a
 * serializer fetched in initialize, so initialize has to run before any other call. On reading, if
 * that serializer returns a pending state instead of a string, the struct is registered with a new
 * builder that sets licenseid later, and the state is returned instead of the struct.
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

public class LicenseServerIF_getLicense_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    
    /**
     * Compared by exact equality, so a licenseid element in a non-empty namespace is rejected.
     */
    private static final QName ns1_licenseid_QNAME = new QName("", "licenseid");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final int myLICENSEID_INDEX = 0;
    
    public LicenseServerIF_getLicense_RequestStruct_SOAPSerializer(QName type, boolean tracking, boolean statefulEncoding, String encodingStyle) {
        super(type, tracking, statefulEncoding, encodingStyle);
    }
    
    /**
     * Fetches the serializer for java.lang.String under the SOAP encoding style URI and the schema
     * string type; both doDeserialize and doSerializeInstance use it.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer(
                "http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }
    
    /**
     * Example: for <req><licenseid>x</licenseid></req> the reader reaches the licenseid start tag,
     * "x" is deserialized and set, and the reader then stops at the closing req tag, so the struct
     * is returned. For <req/> the first step reaches the end tag directly and licenseid stays
     * null.
     */
    public Object doDeserialize(SOAPDeserializationState soapDeserializationState, XMLReader xMLReader, SOAPDeserializationContext soapDeserializationContext) throws Exception {
        LicenseServerIF_getLicense_RequestStruct instance = new LicenseServerIF_getLicense_RequestStruct();
        Object member = null;
        QName elementName = null;
        boolean memberState = true;
        xMLReader.nextElementContent();
        elementName = xMLReader.getName();
        if (xMLReader.getState() == xMLReader.START){
            // A different first child element aborts reading with both names in the exception.
            if (!elementName.equals(ns1_licenseid_QNAME)) {
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_licenseid_QNAME, elementName});
            }
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_licenseid_QNAME, xMLReader, soapDeserializationContext);
            // Registers the struct together with a builder for index 0, so the value is written
            // into the struct once it is resolved; returning the state tells the caller the struct
            // is not complete yet.
            if (member instanceof SOAPDeserializationState) {
                soapDeserializationState = registerWithMemberState(instance, soapDeserializationState, member, myLICENSEID_INDEX, new LicenseServerIF_getLicense_RequestStruct_SOAPBuilder());
                memberState = false;
            } else {
                instance.setLicenseid((java.lang.String)member);
            }
            xMLReader.nextElementContent();
        }
        // Anything other than the struct's end tag here, such as a second child element, makes
        // this check throw.
        XMLReaderUtil.verifyReaderState(xMLReader, xMLReader.END);
        return memberState ? instance : soapDeserializationState;
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getLicense_RequestStruct instance = (LicenseServerIF_getLicense_RequestStruct)obj;
    }
    
    public void doSerializeInstance(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getLicense_RequestStruct instance = (LicenseServerIF_getLicense_RequestStruct)obj;
        // Writes licenseid as the only child element, even when it is null, leaving the null
        // handling to the string serializer.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize((java.lang.String)instance.getLicenseid(), ns1_licenseid_QNAME, null, xMLWriter, soapSerializationContext);
    }
    
}
