/*
 * Converts a response struct with one email string to and from SOAP-encoded XML. initialize must
 * run before any other call, because doDeserialize and doSerializeInstance both hand the email
 * value to the string serializer it looks up. Reading returns the finished struct, or a
 * deserialization state linked to a builder when the string is not yet resolved.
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

public class LicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    /**
     * Empty namespace, so the child element is unqualified both when it is checked on input and
     * when it is written.
     */
    private static final javax.xml.namespace.QName emailQName = new javax.xml.namespace.QName("", "email");
    private static final javax.xml.namespace.QName stringTypeQName = SchemaConstants.QNAME_TYPE_STRING;

    /**
     * Null until initialize runs, so calling either direction earlier ends in a
     * NullPointerException.
     */
    private CombinedSerializer stringSerializer;

    /**
     * Member index passed to registerWithMemberState; it tells the builder which field a late
     * value fills.
     */
    private static final int EMAIL_INDEX = 0;

    public LicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    @Override
    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, stringTypeQName);

    }

    @Override
    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_ResponseStruct instance = new LicenseServerIF_getEmailAdressSpecific_ResponseStruct();
        Object member = null;
        SOAPDeserializationState s;
        QName elementName;
        boolean isComplete = true;

        // Steps past the outer start tag to the first child, or straight to the outer end tag when
        // there is no child; in that case setEmail is never called.
        reader.nextElementContent();
        elementName = reader.getName();
        if (reader.getState() == XMLReader.START) {
             
            if (!elementName.equals(emailQName))
                throw new DeserializationException("soap.unexpectedElementName", new Object[] {emailQName, elementName});

            member = stringSerializer.deserialize(emailQName, reader, context);
            // A state instead of a String means the value is not yet available, so the builder is
            // registered to set it later and the state is returned in place of the struct.
            if (member instanceof SOAPDeserializationState) {
                s = (SOAPDeserializationState)member;
                state = registerWithMemberState(instance, state, s, EMAIL_INDEX, new LicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPBuilder());
                isComplete = false;
            }
            else {
                // Example: an email element with text x yields the String x, which is stored at
                // once, so isComplete stays true.
                instance.setEmail((java.lang.String)member);
            }
            reader.nextElementContent();
        }
        // A second child after email leaves the reader short of END, so this check throws.
        XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        return isComplete ? (Object)instance : (Object)state;
    }

    @Override
    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_ResponseStruct instance = (LicenseServerIF_getEmailAdressSpecific_ResponseStruct)obj;

    }

    @Override
    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_getEmailAdressSpecific_ResponseStruct instance = (LicenseServerIF_getEmailAdressSpecific_ResponseStruct)obj;

        stringSerializer.serialize(instance.getEmail(), emailQName, null, writer, context);
    }

    @Override
    protected void verifyName(XMLReader reader, QName name) throws Exception{

    }
}
