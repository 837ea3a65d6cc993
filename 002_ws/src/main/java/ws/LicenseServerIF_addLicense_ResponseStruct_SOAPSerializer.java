/*
 * Converts the empty LicenseServerIF_addLicense_ResponseStruct to and from SOAP XML. No member
 * serializers are needed, so initialize does nothing, writing emits no content, and reading only
 * checks that the element holds nothing.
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

public class LicenseServerIF_addLicense_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable
{
    public LicenseServerIF_addLicense_ResponseStruct_SOAPSerializer(final QName type, final boolean encodeType, final boolean isNullable, final String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    @Override
    public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
    }
    
    @Override
    public Object doDeserialize(final SOAPDeserializationState state, final XMLReader reader, final SOAPDeserializationContext context) throws Exception {
        final LicenseServerIF_addLicense_ResponseStruct instance = new LicenseServerIF_addLicense_ResponseStruct();
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, 2);
        return instance;
    }
    
    @Override
    public void doSerializeAttributes(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addLicense_ResponseStruct instance = (LicenseServerIF_addLicense_ResponseStruct)obj;
    }
    
    @Override
    public void doSerializeInstance(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addLicense_ResponseStruct instance = (LicenseServerIF_addLicense_ResponseStruct)obj;
    }
    
    @Override
    protected void verifyName(final XMLReader reader, final QName name) throws Exception {
    }
}
