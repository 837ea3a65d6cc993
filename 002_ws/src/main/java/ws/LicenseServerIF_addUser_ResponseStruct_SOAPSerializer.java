/*
 * Maps the empty addUser response to and from SOAP XML, writing no children or attributes and
 * reading none. Since the response has no members, initialize fetches no serializers and
 * doDeserialize never defers anything.
 */
package ws;

import com.sun.xml.rpc.streaming.XMLReader;

public class LicenseServerIF_addUser_ResponseStruct_SOAPSerializer
                        extends com.sun.xml.rpc.encoding.ObjectSerializerBase
                        implements com.sun.xml.rpc.encoding.Initializable  {
    public LicenseServerIF_addUser_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, 
        boolean encodeType, boolean isNullable, java.lang.String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception { 
    }
    
    public Object doDeserialize(com.sun.xml.rpc.encoding.SOAPDeserializationState state,
        com.sun.xml.rpc.streaming.XMLReader reader,
        com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception { 
        // isComplete is never changed, so the fresh instance is always returned.
        LicenseServerIF_addUser_ResponseStruct instance = new LicenseServerIF_addUser_ResponseStruct();
        boolean isComplete = true;
        // The first step after the start tag must land on the end tag; any child element makes the
        // following check fail.
        reader.nextElementContent();
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return (Object)(isComplete ? (Object)instance : (Object)state);
    }
    
    /**
     * Overridden with an empty body, so this serializer does not check the wrapper element's name
     * before reading.
     */
    protected void verifyName(com.sun.xml.rpc.streaming.XMLReader reader,
        javax.xml.namespace.QName expectedElementName) throws Exception {
    }
    
    public void doSerializeAttributes(Object instance, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_addUser_ResponseStruct obj = (LicenseServerIF_addUser_ResponseStruct)instance;
    }
    
    /**
     * Nothing is written because the response has no members.
     */
    public void doSerializeInstance(Object instance, com.sun.xml.rpc.streaming.XMLWriter writer,
        com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_addUser_ResponseStruct obj = (LicenseServerIF_addUser_ResponseStruct)instance;
    }
}
