/*
 * Converts a takeCredits request, a string fromuser and an int numberofcredits, to and from
 * SOAP-encoded XML. initialize has to fetch both member serializers from the registry before use.
 * doDeserialize reads the children in either order. Only fromuser can be deferred through
 * registerWithMemberState and a builder; numberofcredits is always set at once.
 * doSerializeInstance writes fromuser and then the boxed credit count.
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

public class LicenseServerIF_takeCredits_RequestStruct_SOAPSerializer extends ObjectSerializerBase implements Initializable {
    private static final QName ns1_fromuser_QNAME = new QName("", "fromuser");
    private static final QName ns2_string_TYPE_QNAME = SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Both serializer fields are assigned only in initialize and stay null until it runs.
     */
    private CombinedSerializer ns2_myns2_string__java_lang_String_String_Serializer;
    private static final QName ns1_numberofcredits_QNAME = new QName("", "numberofcredits");
    private static final QName ns2_int_TYPE_QNAME = SchemaConstants.QNAME_TYPE_INT;
    private CombinedSerializer ns2_myns2__int__int_Int_Serializer;
    /**
     * Member indexes: fromuser is 0, the index registered for deferral, and numberofcredits is 1.
     */
    private static final int myFROMUSER_INDEX = 0;
    private static final int myNUMBEROFCREDITS_INDEX = 1;

    public LicenseServerIF_takeCredits_RequestStruct_SOAPSerializer(QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }

    public void initialize(InternalTypeMappingRegistry registry) throws Exception {
        this.ns2_myns2_string__java_lang_String_String_Serializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, ns2_string_TYPE_QNAME);
        // Integer.TYPE asks the registry for the serializer of primitive int, matched with the XML
        // Schema int type.
        this.ns2_myns2__int__int_Int_Serializer = (CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", Integer.TYPE, ns2_int_TYPE_QNAME);
    }

    public Object doDeserialize(SOAPDeserializationState state, XMLReader reader, SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_takeCredits_RequestStruct instance = new LicenseServerIF_takeCredits_RequestStruct();
        Object member = null;
        QName elementName = null;
        boolean isComplete = true;
        LicenseServerIF_takeCredits_RequestStruct_SOAPBuilder builder = null;
        // Moves from the struct's start tag to its first child, or to its end tag if the struct is
        // empty.
        reader.nextElementContent();

        // Runs at most two passes, and the branch depends on the element name, so the members may
        // come in either order. A missing numberofcredits stays 0 and a missing fromuser stays
        // null.
        for(int memberIndex = 0; memberIndex < 2; ++memberIndex) {
            elementName = reader.getName();
            // State 2 is the end of the struct element, reached early when there are fewer than
            // two children.
            if (reader.getState() == 2) {
                break;
            }

            if (elementName.equals(ns1_fromuser_QNAME)) {
                member = this.ns2_myns2_string__java_lang_String_String_Serializer.deserialize(ns1_fromuser_QNAME, reader, context);
                // An unresolved fromuser is handed to a lazily created builder under index 0, and
                // the method will then return the pending state.
                if (member instanceof SOAPDeserializationState) {
                    if (builder == null) {
                        builder = new LicenseServerIF_takeCredits_RequestStruct_SOAPBuilder();
                    }

                    state = this.registerWithMemberState(instance, state, member, 0, builder);
                    isComplete = false;
                } else {
                    instance.setFromuser((java.lang.String)member);
                }

                reader.nextElementContent();
            } else {
                // Any name other than fromuser or numberofcredits is rejected, naming the expected
                // numberofcredits element and the one found.
                if (!elementName.equals(ns1_numberofcredits_QNAME)) {
                    throw new DeserializationException("soap.unexpectedElementName", new Object[]{ns1_numberofcredits_QNAME, elementName});
                }

                member = this.ns2_myns2__int__int_Int_Serializer.deserialize(ns1_numberofcredits_QNAME, reader, context);
                // The int member has no deferral branch. The result is cast to Integer and unboxed
                // straight into the struct.
                instance.setNumberofcredits((Integer)member);
                reader.nextElementContent();
            }
        }

        // Requires the struct's end tag, so a third child fails here. Returns the instance, or the
        // state if fromuser was deferred.
        XMLReaderUtil.verifyReaderState(reader, 2);
        return isComplete ? instance : state;
    }

    public void doSerializeAttributes(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_takeCredits_RequestStruct instance = (LicenseServerIF_takeCredits_RequestStruct)obj;
    }

    public void doSerializeInstance(Object obj, XMLWriter writer, SOAPSerializationContext context) throws Exception {
        LicenseServerIF_takeCredits_RequestStruct instance = (LicenseServerIF_takeCredits_RequestStruct)obj;
        this.ns2_myns2_string__java_lang_String_String_Serializer.serialize(instance.getFromuser(), ns1_fromuser_QNAME, null, writer, context);
        // The int is boxed because the serializer takes an Object. For example, 5 credits is
        // written as a numberofcredits element containing 5.
        this.ns2_myns2__int__int_Int_Serializer.serialize(new Integer(instance.getNumberofcredits()), ns1_numberofcredits_QNAME, null, writer, context);
    }
}
