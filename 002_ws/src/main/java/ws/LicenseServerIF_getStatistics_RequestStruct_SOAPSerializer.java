/*
 * Reads and writes the empty getStatistics request bean. The wrapper has no child elements, so
 * initialize looks nothing up, reading returns a new bean, and writing adds nothing inside the
 * wrapper.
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

public class LicenseServerIF_getStatistics_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{
    public LicenseServerIF_getStatistics_RequestStruct_SOAPSerializer(QName encodingStyle, 
                                                                      boolean encodeType, 
                                                                      boolean isNullable, 
                                                                      String encodingStyleURI)
    {
        super(encodingStyle, encodeType, isNullable, encodingStyleURI);
    }

    /**
     * No member serializers are needed, so the registry is not consulted.
     */
    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
    }

    public Object doDeserialize(SOAPDeserializationState state,
                                XMLReader reader, 
                                SOAPDeserializationContext context)
        throws Exception
    {
        LicenseServerIF_getStatistics_RequestStruct instance = new LicenseServerIF_getStatistics_RequestStruct();
        boolean isComplete = true;

        // Moves past the wrapper's start tag; because there are no members, the reader has to land
        // on the wrapper's end tag.
        reader.nextElementContent();

        // Any child element, as in <w><x/></w>, leaves the reader on a start tag and makes this
        // check throw.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);

        // isComplete is only ever true here, so the new instance is returned and the state branch
        // is not reached.
        if (isComplete) {
            return instance;
        } else {
            return state;
        }
    }

    public void doSerializeAttributes(Object instance, 
                                      XMLWriter writer,
                                      SOAPSerializationContext context)
        throws Exception
    {
        // A non-matching object fails this cast; the bean has no fields, so no attributes follow.
        LicenseServerIF_getStatistics_RequestStruct instance_ = (LicenseServerIF_getStatistics_RequestStruct)instance;
    }

    public void doSerializeInstance(Object instance, 
                                    XMLWriter writer,
                                    SOAPSerializationContext context)
        throws Exception
    {
        // There is nothing to write, because the request has no members.
        LicenseServerIF_getStatistics_RequestStruct instance_ = (LicenseServerIF_getStatistics_RequestStruct)instance;
    }
}
