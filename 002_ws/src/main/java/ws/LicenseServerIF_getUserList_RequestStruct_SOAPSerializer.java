/*
 * Serializes the field-less getUserList request: writing produces no child content, and reading
 * accepts only an element with no children. initialize has nothing to look up, because no member
 * serializer is needed.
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

public class LicenseServerIF_getUserList_RequestStruct_SOAPSerializer
    extends ObjectSerializerBase implements Initializable
{

    public LicenseServerIF_getUserList_RequestStruct_SOAPSerializer(
        javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, java.lang.String encodingStyle)
    {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry)
        throws Exception
    {
    }

    public java.lang.Object doDeserialize(
        SOAPDeserializationState state,
        XMLReader reader,
        SOAPDeserializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_getUserList_RequestStruct instance =
            new ws.LicenseServerIF_getUserList_RequestStruct();
        boolean isComplete = true;
        // Moves past the start tag; the very next event must be the end tag, so any child element
        // makes verifyReaderState throw.
        reader.nextElementContent();
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete is never cleared, so the fresh instance is always returned.
        return isComplete ? (java.lang.Object) instance : (java.lang.Object) state;
    }

    /**
     * No attributes are written for this type.
     */
    public void doSerializeAttributes(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        ws.LicenseServerIF_getUserList_RequestStruct instance_ =
            (ws.LicenseServerIF_getUserList_RequestStruct)instance;
    }

    public void doSerializeInstance(
        java.lang.Object instance,
        XMLWriter writer,
        SOAPSerializationContext context)
        throws Exception
    {
        // Only casts the instance, which rejects other types with ClassCastException; no child
        // elements are written.
        ws.LicenseServerIF_getUserList_RequestStruct instance_ =
            (ws.LicenseServerIF_getUserList_RequestStruct)instance;
    }

}
