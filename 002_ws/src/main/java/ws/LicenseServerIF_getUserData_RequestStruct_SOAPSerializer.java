/*
 * Converts between SOAP-encoded XML and a LicenseServerIF_getUserData_RequestStruct whose one
 * string field travels in a child element named "targetuser". initialize must run before use,
 * because it supplies the string serializer both directions rely on. Reading accepts zero or one
 * "targetuser" child. If that child's value is still unresolved, it is registered with a
 * LicenseServerIF_getUserData_RequestStruct_SOAPBuilder, which sets the field later by index.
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

public class LicenseServerIF_getUserData_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    public LicenseServerIF_getUserData_RequestStruct_SOAPSerializer(QName encodingStyle, 
                                                                    boolean encodeType, 
                                                                    boolean isNullable, 
                                                                    String encodingStyleURI)
    {
        super(encodingStyle, encodeType, isNullable, encodingStyleURI);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        // Fetched for the SOAP encoding namespace and xsd:string; if initialize is skipped, this
        // stays null and any member read or write throws a NullPointerException.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", String.class, stringTypeQName);
    }

    private CombinedSerializer stringSerializer;
    /**
     * The name is unqualified, so only a "targetuser" child with no namespace matches.
     */
    private static final QName targetuserQName = new QName("", "targetuser");
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    public Object doDeserialize(SOAPDeserializationState state,
                                XMLReader reader, 
                                SOAPDeserializationContext context)
        throws Exception
    {
        LicenseServerIF_getUserData_RequestStruct instance = new LicenseServerIF_getUserData_RequestStruct();
        Object member = null;
        QName elementName = null;
        // Set to false only for a pending member, which makes the method return the state instead
        // of the bean.
        boolean isComplete = true;

        // Moves past the wrapper's start tag to the first child's start tag, or to the end tag
        // when the wrapper is empty.
        reader.nextElementContent();

        elementName = reader.getName();

        if (reader.getState() == XMLReader.START) {
            { 
                // Any other child name fails here; for <user>bob</user> the exception carries both
                // "targetuser" and "user".
                if (!elementName.equals(targetuserQName))
                    throw new DeserializationException(
                        "soap.unexpectedElementName", 
                        new Object[] {targetuserQName, elementName});

                member = stringSerializer.deserialize(targetuserQName, reader, context);
                // A state object in place of a String means the value is still pending, so it is
                // registered under index 0 with a new builder rather than being set now.
                if (member instanceof SOAPDeserializationState) {
                    state = registerWithMemberState(
                        instance, 
                        state, 
                        member, 
                        TARGETUSER_INDEX,
                        new LicenseServerIF_getUserData_RequestStruct_SOAPBuilder());
                    isComplete = false;
                } else {
                    // A resolved value is stored directly; for <targetuser>bob</targetuser>,
                    // getTargetuser() returns "bob".
                    instance.setTargetuser((String)member);
                }
            }
            // Steps past the child; a further child element would make the end check below throw.
            reader.nextElementContent();
        }

        // Example: an empty wrapper <w/> reaches here at once and yields a bean whose targetuser
        // is null.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);

        if (isComplete) {
            return instance;
        } else {
            return state;
        }
    }

    private static final int TARGETUSER_INDEX = 0;

    public void doSerializeAttributes(Object instance, 
                                      XMLWriter writer,
                                      SOAPSerializationContext context)
        throws Exception
    {
        // The cast rejects an object of another type; no attributes are written.
        LicenseServerIF_getUserData_RequestStruct instance_ = (LicenseServerIF_getUserData_RequestStruct)instance;
    }

    public void doSerializeInstance(Object instance, 
                                    XMLWriter writer,
                                    SOAPSerializationContext context)
        throws Exception
    {
        LicenseServerIF_getUserData_RequestStruct instance_ = (LicenseServerIF_getUserData_RequestStruct)instance;
    
        // Writes the field as the single unqualified "targetuser" child.
        stringSerializer.serialize(instance_.getTargetuser(), 
            targetuserQName, null, writer, context);
    }
}
