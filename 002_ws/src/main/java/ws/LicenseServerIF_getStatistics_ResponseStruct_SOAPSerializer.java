/*
 * Converts between SOAP-encoded XML and a LicenseServerIF_getStatistics_ResponseStruct whose one
 * string field is carried in a child element named "return". initialize must run before any
 * conversion, because it fetches the string serializer that reading and writing share. While
 * reading, a value that is not yet resolved is registered with a
 * LicenseServerIF_getStatistics_ResponseStruct_SOAPBuilder, whose setMember stores it into the
 * bean by index.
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

public class LicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    public LicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer(QName encodingStyle, 
                                                                       boolean encodeType, 
                                                                       boolean isNullable, 
                                                                       String encodingStyleURI)
    {
        super(encodingStyle, encodeType, isNullable, encodingStyleURI);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
        // Obtained for the SOAP encoding namespace and xsd:string; if initialize is skipped, this
        // stays null and any member read or write throws a NullPointerException.
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", String.class, stringTypeQName);
    }

    private CombinedSerializer stringSerializer;
    /**
     * Empty namespace, so the child element must be unqualified to match and is written
     * unqualified.
     */
    private static final QName returnQName = new QName("", "return");
    private static final QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    public Object doDeserialize(SOAPDeserializationState state,
                                XMLReader reader, 
                                SOAPDeserializationContext context)
        throws Exception
    {
        LicenseServerIF_getStatistics_ResponseStruct instance = new LicenseServerIF_getStatistics_ResponseStruct();
        Object member = null;
        QName elementName = null;
        // Becomes false only when the member is pending, and that selects the state rather than
        // the bean as the result.
        boolean isComplete = true;

        // Leaves the wrapper's start tag and stops on the first child's start tag, or on the
        // wrapper's end tag if there is no child.
        reader.nextElementContent();

        elementName = reader.getName();

        if (reader.getState() == XMLReader.START) {
            { 
                // A child with any other name fails here; for <count>3</count> the exception names
                // both "return" and "count".
                if (!elementName.equals(returnQName))
                    throw new DeserializationException(
                        "soap.unexpectedElementName", 
                        new Object[] {returnQName, elementName});

                member = stringSerializer.deserialize(returnQName, reader, context);
                // A state object instead of a String means the value is pending, so index 0 and a
                // new builder are registered with it rather than setting the field now.
                if (member instanceof SOAPDeserializationState) {
                    state = registerWithMemberState(
                        instance, 
                        state, 
                        member, 
                        RETURN_INDEX,
                        new LicenseServerIF_getStatistics_ResponseStruct_SOAPBuilder());
                    isComplete = false;
                } else {
                    // A resolved value goes straight in; for <return>42</return>, get_return()
                    // then yields "42".
                    instance.set_return((String)member);
                }
            }
            // Moves past the child; if a second child followed, the end check below would throw.
            reader.nextElementContent();
        }

        // Example: an empty wrapper <w/> reaches this check directly and returns a bean with a
        // null result.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);

        if (isComplete) {
            return instance;
        } else {
            return state;
        }
    }

    private static final int RETURN_INDEX = 0;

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
        LicenseServerIF_getStatistics_ResponseStruct instance_ = (LicenseServerIF_getStatistics_ResponseStruct)instance;
    }

    public void doSerializeInstance(Object instance, 
                                    XMLWriter writer,
                                    SOAPSerializationContext context)
        throws Exception
    {
        LicenseServerIF_getStatistics_ResponseStruct instance_ = (LicenseServerIF_getStatistics_ResponseStruct)instance;
    
        // Writes the result as the single unqualified "return" child.
        stringSerializer.serialize(instance_.get_return(), 
            returnQName, null, writer, context);
    }
}
