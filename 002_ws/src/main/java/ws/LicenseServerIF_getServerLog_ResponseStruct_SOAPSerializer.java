/*
 * Converts between SOAP-encoded XML and a LicenseServerIF_getServerLog_ResponseStruct whose one
 * string field travels in a child element named "log". initialize must come first, because it
 * supplies the string serializer used in both directions. While reading, an unresolved value is
 * passed, together with a LicenseServerIF_getServerLog_ResponseStruct_SOAPBuilder, to the base
 * class so that the builder's setMember can store it later.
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

public class LicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    public LicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer(QName encodingStyle, 
                                                                      boolean encodeType, 
                                                                      boolean isNullable, 
                                                                      String encodingStyleURI)
    {
        super(encodingStyle, encodeType, isNullable, encodingStyleURI);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        // Looked up for the SOAP encoding namespace and xsd:string; if initialize is skipped, this
        // field stays null and reading or writing the member throws a NullPointerException.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", String.class, stringTypeQName);
    }

    private CombinedSerializer stringSerializer;
    /**
     * The name is unqualified, so a "log" child in any namespace fails the name comparison below.
     */
    private static final QName logQName = new QName("", "log");
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    public Object doDeserialize(SOAPDeserializationState state,
                                XMLReader reader, 
                                SOAPDeserializationContext context)
        throws Exception
    {
        LicenseServerIF_getServerLog_ResponseStruct instance = new LicenseServerIF_getServerLog_ResponseStruct();
        Object member = null;
        QName elementName = null;
        // Turns false only when the member is pending, which switches the result from the bean to
        // the state.
        boolean isComplete = true;

        // Advances from the wrapper's start tag to the first child's start tag, or to the end tag
        // when there is no child.
        reader.nextElementContent();

        elementName = reader.getName();

        if (reader.getState() == XMLReader.START) {
            { 
                // Only "log" is accepted; for <entry>...</entry> the exception reports both the
                // expected name and the name found.
                if (!elementName.equals(logQName))
                    throw new DeserializationException(
                        "soap.unexpectedElementName", 
                        new Object[] {logQName, elementName});

                member = stringSerializer.deserialize(logQName, reader, context);
                // A SOAPDeserializationState here means the value is not resolved yet, so it is
                // recorded under LOG_INDEX with a new builder instead of being set directly.
                if (member instanceof SOAPDeserializationState) {
                    state = registerWithMemberState(
                        instance, 
                        state, 
                        member, 
                        LOG_INDEX,
                        new LicenseServerIF_getServerLog_ResponseStruct_SOAPBuilder());
                    isComplete = false;
                } else {
                    // A resolved value is stored right away; for <log>started</log>, getLog() then
                    // returns "started".
                    instance.setLog((String)member);
                }
            }
            // Moves past the child; a second child would leave the reader on a start tag and fail
            // the end check.
            reader.nextElementContent();
        }

        // Example: <w/> passes straight to here and returns a bean whose log is null.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);

        if (isComplete) {
            return instance;
        } else {
            return state;
        }
    }

    private static final int LOG_INDEX = 0;

    /**
     * The body is empty, so no check is made here on the current element's name.
     */
    protected void verifyName(XMLReader reader,
                              QName name)
        throws Exception
    {
    }

    public void doSerializeAttributes(Object instance, 
                                      XMLWriter writer,
                                      SOAPSerializationContext context)
        throws Exception
    {
        // The cast rejects an object of another type; no attributes are written.
        LicenseServerIF_getServerLog_ResponseStruct instance_ = (LicenseServerIF_getServerLog_ResponseStruct)instance;
    }

    public void doSerializeInstance(Object instance, 
                                    XMLWriter writer,
                                    SOAPSerializationContext context)
        throws Exception
    {
        LicenseServerIF_getServerLog_ResponseStruct instance_ = (LicenseServerIF_getServerLog_ResponseStruct)instance;
    
        // Emits the field as the single unqualified "log" child.
        stringSerializer.serialize(instance_.getLog(), 
            logQName, null, writer, context);
    }
}
