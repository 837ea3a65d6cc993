/*
 * Handles the SOAP form of the message-of-the-day request, which has no members. Reading accepts
 * only an empty element and returns a new struct. Writing adds neither attributes nor content, so
 * the output is just the element that the JAX-RPC base class writes around the hooks.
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

public class LicenseServerIF_getMOTD_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    
    public LicenseServerIF_getMOTD_RequestStruct_SOAPSerializer(QName type, boolean tracking, boolean statefulEncoding, String encodingStyle) {
        super(type, tracking, statefulEncoding, encodingStyle);
    }
    
    /**
     * Has nothing to fetch, since no member needs its own serializer.
     */
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        
    }
    
    /**
     * After one step the reader has to sit on the end tag, or verifyReaderState throws.
     * memberState stays true, so the new struct is always returned and the incoming state never
     * is.
     */
    public Object doDeserialize(SOAPDeserializationState soapDeserializationState, XMLReader xMLReader, SOAPDeserializationContext soapDeserializationContext) throws Exception {
        LicenseServerIF_getMOTD_RequestStruct instance = new LicenseServerIF_getMOTD_RequestStruct();
        boolean memberState = true;
        xMLReader.nextElementContent();
        XMLReaderUtil.verifyReaderState(xMLReader, xMLReader.END);
        return memberState ? instance : soapDeserializationState;
    }
    
    public void doSerializeAttributes(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getMOTD_RequestStruct instance = (LicenseServerIF_getMOTD_RequestStruct)obj;
    }
    
    /**
     * Adds no content, which keeps the written element empty, as doDeserialize requires.
     */
    public void doSerializeInstance(Object obj, XMLWriter xMLWriter, SOAPSerializationContext soapSerializationContext) throws Exception {
        LicenseServerIF_getMOTD_RequestStruct instance = (LicenseServerIF_getMOTD_RequestStruct)obj;
    }
    
}
