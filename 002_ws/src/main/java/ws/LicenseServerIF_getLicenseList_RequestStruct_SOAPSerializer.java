/*
 * Converts the argument-free getLicenseList request struct to and from a SOAP element with no
 * children. There is nothing to look up, so initialize is empty, and encoding writes no content.
 */
package ws;

import com.sun.xml.rpc.encoding.Initializable;
import com.sun.xml.rpc.encoding.InternalTypeMappingRegistry;
import com.sun.xml.rpc.encoding.ObjectSerializerBase;
import com.sun.xml.rpc.encoding.SOAPDeserializationContext;
import com.sun.xml.rpc.encoding.SOAPDeserializationState;
import com.sun.xml.rpc.encoding.SOAPSerializationContext;
import com.sun.xml.rpc.streaming.XMLReader;
import com.sun.xml.rpc.streaming.XMLReaderUtil;
import com.sun.xml.rpc.streaming.XMLWriter;

import javax.xml.namespace.QName;

public class LicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {

    //-------------------------------------------------- Constructors

    public LicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer(
        QName type,
        boolean encodeType,
        boolean isNullable,
        String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }


    //-------------------------------------------------- Initializable methods

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
    }


    //-------------------------------------------------- Deserialization methods

    public Object doDeserialize(
        SOAPDeserializationState _state,
        XMLReader _reader,
        SOAPDeserializationContext _context) throws Exception {
        // Each call creates a fresh struct, and there are no members to fill.
        ws.LicenseServerIF_getLicenseList_RequestStruct instance = new ws.LicenseServerIF_getLicenseList_RequestStruct();
        SOAPDeserializationState state = _state;
        XMLReader reader = _reader;
        boolean isComplete = true;
        // With no children this lands on the closing tag; any child element makes the END check
        // below throw.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete is never cleared, so this always returns the new struct and never the
        // incoming state.
        return isComplete ? (Object) instance : state;
    }



    
    //-------------------------------------------------- Serialization methods

    public void doSerializeAttributes(Object _obj, XMLWriter _writer, SOAPSerializationContext _context) throws Exception {
        // Only casts; a non-struct argument throws ClassCastException, and no attributes are
        // written.
        ws.LicenseServerIF_getLicenseList_RequestStruct instance = (ws.LicenseServerIF_getLicenseList_RequestStruct) _obj;
    }

    public void doSerializeInstance(Object _obj, XMLWriter _writer, SOAPSerializationContext _context) throws Exception {
        // Writes no child elements, producing the empty content that doDeserialize requires.
        ws.LicenseServerIF_getLicenseList_RequestStruct instance = (ws.LicenseServerIF_getLicenseList_RequestStruct) _obj;
    }

}
