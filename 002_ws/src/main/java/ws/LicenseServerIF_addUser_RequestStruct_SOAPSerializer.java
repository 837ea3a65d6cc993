/*
 * Converts the four string members of LicenseServerIF_addUser_RequestStruct to and from
 * SOAP-encoded XML child elements named user, email, info and level. initialize must run first,
 * because it fetches from the registry the string serializer that every read and write delegates
 * to. doDeserialize walks the child elements in any order and fills a new struct. When a member's
 * value is not yet available, it hands that member to
 * LicenseServerIF_addUser_RequestStruct_SOAPBuilder. doSerializeInstance writes the members back
 * in a fixed order.
 */
package ws;

import com.sun.xml.rpc.streaming.XMLReader;

import javax.xml.namespace.QName;

public class LicenseServerIF_addUser_RequestStruct_SOAPSerializer extends com.sun.xml.rpc.encoding.ObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * Element names use the empty namespace, so they match only unqualified child elements.
     */
    private static final javax.xml.namespace.QName USER_QNAME = new javax.xml.namespace.QName("", "user");
    private static final javax.xml.namespace.QName STRING_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;
    private static final javax.xml.namespace.QName EMAIL_QNAME = new javax.xml.namespace.QName("", "email");
    private static final javax.xml.namespace.QName INFO_QNAME = new javax.xml.namespace.QName("", "info");
    private static final javax.xml.namespace.QName LEVEL_QNAME = new javax.xml.namespace.QName("", "level");
    /**
     * Member indices passed to registerWithMemberState; the builder uses the same numbers to pick
     * the setter once a deferred value arrives.
     */
    private static final int USER_INDEX = 0;
    private static final int EMAIL_INDEX = 1;
    private static final int INFO_INDEX = 2;
    private static final int LEVEL_INDEX = 3;
    
    public LicenseServerIF_addUser_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    /**
     * Looks up the string serializer for the SOAP encoding style and the xsd string type; until
     * this runs stringSerializer is null, so any serialize or deserialize call made before it
     * fails.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, STRING_TYPE_QNAME);
    }
    
    /**
     * Reads the struct's child elements and returns the filled struct, or, when some member is
     * still pending, the deserialization state that will complete it later.
     */
    public Object doDeserialize(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_addUser_RequestStruct instance = new LicenseServerIF_addUser_RequestStruct();
        Object member = null;
        QName elementName;
        LicenseServerIF_addUser_RequestStruct_SOAPBuilder memberBuilder = null;
        // Stays true unless a member comes back as a deserialization state, and decides which
        // object the method returns.
        boolean isComplete = true;
        // Moves from the struct's start tag to its first child, or to its end tag when the struct
        // is empty.
        reader.nextElementContent();
        // Reads at most four children, one per member. Elements may arrive in any order; a
        // repeated name counts toward the four and overwrites the earlier value, and a member
        // never seen stays null.
        for (int i = 0; i < 4; ++i) {
            elementName = reader.getName();
            // An end tag means there are no more children, so fewer than four members is accepted.
            if (reader.getState() == XMLReader.END) {
                break;
            }
            if (elementName.equals(USER_QNAME)) {
                member = stringSerializer.deserialize(USER_QNAME, reader, context);
                // A deserialization state instead of a String means the value is not available
                // yet; the instance is registered so the builder sets user at USER_INDEX when it
                // resolves.
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    // One builder, created on first need, serves every deferred member of this
                    // instance.
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_addUser_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, USER_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setUser((java.lang.String)member);
                }
                // Advances past this member so the next pass sees the following child or the end
                // tag.
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(EMAIL_QNAME)) {
                member = stringSerializer.deserialize(EMAIL_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_addUser_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, EMAIL_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setEmail((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(INFO_QNAME)) {
                member = stringSerializer.deserialize(INFO_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_addUser_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, INFO_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setInfo((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(LEVEL_QNAME)) {
                member = stringSerializer.deserialize(LEVEL_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_addUser_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, LEVEL_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setLevel((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            // Any name outside the four members aborts deserialization with the unexpected name in
            // the exception.
            throw new com.sun.xml.rpc.encoding.DeserializationException("soap.unexpectedElementName", new Object[] { LEVEL_QNAME, elementName });
        }
        // After the loop the reader must sit on the struct's end tag; a fifth child element, for
        // example, is left unread and makes this check fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // Returning state tells the caller the struct is incomplete and will be finished once the
        // pending members resolve.
        return isComplete ? (Object) instance : (Object) state;
    }
    
    /**
     * The struct carries no XML attributes, so nothing is written here.
     */
    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_addUser_RequestStruct instance = (LicenseServerIF_addUser_RequestStruct)obj;
        
    }
    
    /**
     * Writes the four members as child elements in the order user, email, info, level; reading
     * back does not depend on this order.
     */
    public void doSerializeInstance(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_addUser_RequestStruct instance = (LicenseServerIF_addUser_RequestStruct)obj;
        
        // Serializing member user
        stringSerializer.serialize(instance.getUser(), USER_QNAME, null, writer, context);
        
        // Serializing member email
        stringSerializer.serialize(instance.getEmail(), EMAIL_QNAME, null, writer, context);
        
        // Serializing member info
        stringSerializer.serialize(instance.getInfo(), INFO_QNAME, null, writer, context);
        
        // Serializing member level
        stringSerializer.serialize(instance.getLevel(), LEVEL_QNAME, null, writer, context);
        
    }
    
}
