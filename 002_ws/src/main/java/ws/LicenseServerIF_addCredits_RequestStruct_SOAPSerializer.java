/*
 * Converts LicenseServerIF_addCredits_RequestStruct to and from SOAP-encoded XML through the
 * JAX-RPC runtime. initialize must run first, because it fetches the string and int serializers
 * that the reading and writing methods use. Reading creates an empty struct and fills it from the
 * child elements touser and numberofcredits in either order. When touser is a reference that
 * cannot be resolved yet, reading returns a deserialization state and a builder to finish the
 * struct later. Writing emits touser and then numberofcredits, with no attributes.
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

public class LicenseServerIF_addCredits_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable
{
    private static final QName touserQName;
    private static final QName stringTypeQName;
    private CombinedSerializer stringSerializer;
    private static final QName numberofcreditsQName;
    private static final QName intTypeQName;
    private CombinedSerializer intSerializer;
    private static final int TOUSER_INDEX = 0;
    private static final int NUMBEROFCREDITS_INDEX = 1;
    
    public LicenseServerIF_addCredits_RequestStruct_SOAPSerializer(final QName type, final boolean encodeType, final boolean isNullable, final String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    @Override
    public void initialize(final InternalTypeMappingRegistry registry) throws Exception {
        // Both lookups use the SOAP encoding namespace with the Java type and the schema type
        // QName set in the static block; the serializer fields stay null until this runs.
        this.stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", String.class, LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.stringTypeQName);
        this.intSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", Integer.TYPE, LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.intTypeQName);
    }
    
    @Override
    public Object doDeserialize(SOAPDeserializationState state, final XMLReader reader, final SOAPDeserializationContext context) throws Exception {
        final LicenseServerIF_addCredits_RequestStruct instance = new LicenseServerIF_addCredits_RequestStruct();
        LicenseServerIF_addCredits_RequestStruct_SOAPBuilder builder = null;
        // Advances past the struct's own start tag so that getName below sees the first child.
        reader.nextElementContent();
        for (int i = 0, length = 2; i < length; ++i) {
            final QName elementName = reader.getName();
            if (reader.getState() == 2) {
                break;
            }
            if (elementName.equals(LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.touserQName)) {
                final Object member = this.stringSerializer.deserialize(LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.touserQName, reader, context);
                // A SOAPDeserializationState result means touser is an unresolved reference. The
                // builder is created only once and registered for member index 0, so the string is
                // set when the reference resolves.
                if (member instanceof SOAPDeserializationState) {
                    if (builder == null) {
                        builder = new LicenseServerIF_addCredits_RequestStruct_SOAPBuilder();
                    }
                    state = this.registerWithMemberState(instance, state, member, 0, builder);
                }
                else {
                    instance.setTouser((String)member);
                }
                // Each branch advances the reader after its member so that the next pass sees the
                // following element.
                reader.nextElementContent();
            }
            else {
                // Any name other than the two known ones throws, and the exception names
                // numberofcredits as the expected element.
                if (!elementName.equals(LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.numberofcreditsQName)) {
                    throw new DeserializationException("soap.unexpectedElementName", new Object[] { LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.numberofcreditsQName, elementName });
                }
                // numberofcredits is never deferred: the result of the int serializer is cast to
                // int at once, so the builder never has to handle index 1.
                instance.setNumberofcredits((int)this.intSerializer.deserialize(LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.numberofcreditsQName, reader, context));
                reader.nextElementContent();
            }
        }
        XMLReaderUtil.verifyReaderState(reader, 2);
        // A non-null builder means touser is still pending, so the caller gets the state instead
        // of the half-filled struct.
        if (builder != null) {
            return state;
        }
        return instance;
    }
    
    @Override
    public void doSerializeAttributes(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        // Writes no attributes; the cast only rejects an object of another type.
        final LicenseServerIF_addCredits_RequestStruct instance = (LicenseServerIF_addCredits_RequestStruct)obj;
    }
    
    @Override
    public void doSerializeInstance(final Object obj, final XMLWriter writer, final SOAPSerializationContext context) throws Exception {
        final LicenseServerIF_addCredits_RequestStruct instance = (LicenseServerIF_addCredits_RequestStruct)obj;
        // Writes touser and then numberofcredits as child elements, boxing the count into an
        // Integer for the int serializer.
        this.stringSerializer.serialize(instance.getTouser(), LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.touserQName, null, writer, context);
        this.intSerializer.serialize(new Integer(instance.getNumberofcredits()), LicenseServerIF_addCredits_RequestStruct_SOAPSerializer.numberofcreditsQName, null, writer, context);
    }
    
    static {
        // Element names use the empty namespace, so they match only unqualified child tags.
        touserQName = new QName("", "touser");
        stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;
        numberofcreditsQName = new QName("", "numberofcredits");
        intTypeQName = SchemaConstants.QNAME_TYPE_INT;
    }
}
