/*
 * Converts LicenseServerIF_addCredits_ResponseStruct to and from SOAP-encoded XML. initialize
 * fetches the int serializer from the registry and must run before any reading or writing. Reading
 * accepts at most one child element, returncode, and writing emits exactly that one element. The
 * value is a primitive int, so no member is ever deferred and doDeserialize returns the struct on
 * every path that does not throw.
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

public class LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable
{
    private static final QName returncodeQName;
    private static final QName intTypeQName;
    private CombinedSerializer intSerializer;
    private static final int RETURNCODE_INDEX = 0;
    
    public LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer(final QName type, final boolean encodeType, final boolean isNullable, final String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    @Override
    public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        this.intSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", Integer.TYPE, LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer.intTypeQName);
    }
    
    @Override
    public Object doDeserialize(final SOAPDeserializationState state, final XMLReader reader, final SOAPDeserializationContext context) throws Exception {
        final LicenseServerIF_addCredits_ResponseStruct instance = new LicenseServerIF_addCredits_ResponseStruct();
        reader.nextElementContent();
        final QName elementName = reader.getName();
        if (reader.getState() == 1) {
            if (elementName.equals(LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer.returncodeQName)) {
                instance.setReturncode((int)this.intSerializer.deserialize(LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer.returncodeQName, reader, context));
                // Moves past the returncode element so that verifyReaderState checks what follows
                // it.
                reader.nextElementContent();
            }
            else {
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer.returncodeQName, elementName });
            }
        }
        XMLReaderUtil.verifyReaderState(reader, 2);
        return instance;
    }
    
    @Override
    public void doSerializeAttributes(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addCredits_ResponseStruct instance = (LicenseServerIF_addCredits_ResponseStruct)obj;
    }
    
    @Override
    public void doSerializeInstance(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addCredits_ResponseStruct instance = (LicenseServerIF_addCredits_ResponseStruct)obj;
        // Boxes returncode into an Integer, because the serializer takes an Object, and writes it
        // under the unqualified name returncode.
        this.intSerializer.serialize(new Integer(instance.getReturncode()), LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer.returncodeQName, null, writer, context);
    }
    
    @Override
    protected void verifyName(final XMLReader reader, final QName name) throws Exception {
    }
    
    static {
        returncodeQName = new QName("", "returncode");
        intTypeQName = SchemaConstants.QNAME_TYPE_INT;
    }
}
