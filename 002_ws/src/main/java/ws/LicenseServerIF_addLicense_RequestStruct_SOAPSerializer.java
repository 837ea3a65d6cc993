/*
 * Converts LicenseServerIF_addLicense_RequestStruct to and from SOAP-encoded XML, with a single
 * string member named license. initialize fetches the string serializer that the other methods
 * need, so it must run first. Reading fills the struct directly. When the license value is a
 * reference not yet resolved, reading registers a new builder for member 0 and returns the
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

public class LicenseServerIF_addLicense_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable
{
    private static final QName licenseQName;
    private static final QName stringTypeQName;
    private CombinedSerializer stringSerializer;
    private static final int LICENSE_INDEX = 0;
    
    public LicenseServerIF_addLicense_RequestStruct_SOAPSerializer(final QName type, final boolean encodeType, final boolean isNullable, final String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    @Override
    public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        this.stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", String.class, LicenseServerIF_addLicense_RequestStruct_SOAPSerializer.stringTypeQName);
    }
    
    @Override
    public Object doDeserialize(SOAPDeserializationState state, final XMLReader reader, final SOAPDeserializationContext context) throws Exception {
        final LicenseServerIF_addLicense_RequestStruct instance = new LicenseServerIF_addLicense_RequestStruct();
        Object member = null;
        reader.nextElementContent();
        final QName elementName = reader.getName();
        if (reader.getState() == 1) {
            if (elementName.equals(LicenseServerIF_addLicense_RequestStruct_SOAPSerializer.licenseQName)) {
                member = this.stringSerializer.deserialize(LicenseServerIF_addLicense_RequestStruct_SOAPSerializer.licenseQName, reader, context);
                if (member instanceof SOAPDeserializationState) {
                    // A builder is created only on this path and registered for index 0, the one
                    // member it accepts.
                    state = this.registerWithMemberState(instance, state, member, 0, new LicenseServerIF_addLicense_RequestStruct_SOAPBuilder());
                }
                else {
                    instance.setLicense((String)member);
                }
                // Moves past the license element so that verifyReaderState checks what follows it.
                reader.nextElementContent();
            }
            else {
                throw new DeserializationException("soap.unexpectedElementName", new Object[] { LicenseServerIF_addLicense_RequestStruct_SOAPSerializer.licenseQName, elementName });
            }
        }
        XMLReaderUtil.verifyReaderState(reader, 2);
        if (member instanceof SOAPDeserializationState) {
            return state;
        }
        return instance;
    }
    
    @Override
    public void doSerializeAttributes(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addLicense_RequestStruct instance = (LicenseServerIF_addLicense_RequestStruct)obj;
    }
    
    @Override
    public void doSerializeInstance(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addLicense_RequestStruct instance = (LicenseServerIF_addLicense_RequestStruct)obj;
        // Writes only the unqualified license element, using the registered string serializer.
        this.stringSerializer.serialize(instance.getLicense(), LicenseServerIF_addLicense_RequestStruct_SOAPSerializer.licenseQName, null, writer, context);
    }
    
    static {
        licenseQName = new QName("", "license");
        stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
    }
}
