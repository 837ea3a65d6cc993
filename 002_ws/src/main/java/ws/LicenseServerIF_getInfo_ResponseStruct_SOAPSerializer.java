/*
 * Converts a getInfo response struct to and from a SOAP-encoded element with one child named
 * "return" in no namespace, holding an xsd:string. initialize must run first, because it fetches
 * the string serializer that both decoding and encoding delegate to, and that field is null until
 * then. Decoding builds a new struct and reads the optional child. If the string is available, it
 * fills the struct at once; otherwise it registers a builder and returns the pending
 * deserialization state instead of the struct.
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

public class LicenseServerIF_getInfo_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

    //-------------------------------------------------- Static declarations

    
    private static final QName ns1_return_QNAME =
        new QName("", "return");
    private static final QName ns2_string_TYPE_QNAME =
        SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Assigned only in initialize and shared by doDeserialize and doSerializeInstance.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final int my_RETURN_INDEX = 0;
    
    
    //-------------------------------------------------- Constructors

    public LicenseServerIF_getInfo_ResponseStruct_SOAPSerializer(
        QName type,
        boolean encodeType,
        boolean isNullable,
        String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }


    //-------------------------------------------------- Initializable methods

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        // Looks up the serializer registered under the SOAP encoding style for java.lang.String
        // mapped to xsd:string.
        ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)
            registry.getSerializer(
                "http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
    }


    //-------------------------------------------------- Deserialization methods

    public Object doDeserialize(
        SOAPDeserializationState _state,
        XMLReader _reader,
        SOAPDeserializationContext _context) throws Exception {
        ws.LicenseServerIF_getInfo_ResponseStruct instance = new ws.LicenseServerIF_getInfo_ResponseStruct();
        SOAPDeserializationState state = _state;
        XMLReader reader = _reader;
        boolean isComplete = true;
        java.lang.Object member;
        QName elementName;
        // Moves to the first child or to the closing tag; with no child the reader is at END, the
        // member stays unset, and the struct is returned complete.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
            // A child with any other name, for example "result", fails here instead of being
            // skipped.
            if (!elementName.equals(ns1_return_QNAME))
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { ns1_return_QNAME, elementName });
            member = ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_return_QNAME, reader, _context);
            // A SOAPDeserializationState result means the value is a reference that is not yet
            // resolved. The builder later sets index 0, and the caller receives the state rather
            // than the struct.
            if (!(member instanceof SOAPDeserializationState)) {
                instance.set_return((java.lang.String) member);
            }
            else {
                state = registerWithMemberState(instance, state, member, my_RETURN_INDEX, new ws.LicenseServerIF_getInfo_ResponseStruct_SOAPBuilder());
                isComplete = false;
            }
            // Steps past the member, so a second child element fails the END check below.
            reader.nextElementContent();
        }
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (Object) instance : state;
    }


    /**
     * Empty override, so the enclosing element's name is not checked when decoding.
     */
    protected void verifyName(XMLReader reader, QName name) throws Exception {
        // do nothing
    }

    
    //-------------------------------------------------- Serialization methods

    public void doSerializeAttributes(Object _obj, XMLWriter _writer, SOAPSerializationContext _context) throws Exception {
        ws.LicenseServerIF_getInfo_ResponseStruct instance = (ws.LicenseServerIF_getInfo_ResponseStruct) _obj;
    }

    public void doSerializeInstance(Object _obj, XMLWriter _writer, SOAPSerializationContext _context) throws Exception {
        ws.LicenseServerIF_getInfo_ResponseStruct instance = (ws.LicenseServerIF_getInfo_ResponseStruct) _obj;
        // Writes the single "return" element, the name that doDeserialize requires.
        ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.get_return(), ns1_return_QNAME, null, _writer, _context);
    }

}
