/*
 * Converts LicenseServerIF_createSublicenseVerbose_RequestStruct to and from SOAP-encoded XML,
 * with one child element per member. initialize must run first to fetch the string, long and int
 * serializers that every read and write delegates to. doDeserialize accepts the children in any
 * order and fills a new struct. String members whose values are not yet available go to
 * LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder, while numeric members are
 * unboxed on the spot. doSerializeInstance writes all nine members in a fixed order.
 */
package ws;

import com.sun.xml.rpc.streaming.XMLReader;

import javax.xml.namespace.QName;

public class LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer extends com.sun.xml.rpc.encoding.ObjectSerializerBase implements com.sun.xml.rpc.encoding.Initializable {
    /**
     * Member names use the empty namespace, matching unqualified child elements.
     */
    private static final javax.xml.namespace.QName NAME_QNAME = new javax.xml.namespace.QName("", "name");
    private static final javax.xml.namespace.QName STRING_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_STRING;
    /**
     * Shared by the four string members and set by initialize.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer stringSerializer;
    private static final javax.xml.namespace.QName USERID_QNAME = new javax.xml.namespace.QName("", "userid");
    private static final javax.xml.namespace.QName LONG_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_LONG;
    /**
     * Used only for userid.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer longSerializer;
    private static final javax.xml.namespace.QName EXPIREDATE_QNAME = new javax.xml.namespace.QName("", "expiredate");
    private static final javax.xml.namespace.QName INT_TYPE_QNAME = com.sun.xml.rpc.wsdl.document.schema.SchemaConstants.QNAME_TYPE_INT;
    /**
     * Shared by expiredate, width, height and numberofpages.
     */
    private com.sun.xml.rpc.encoding.CombinedSerializer intSerializer;
    private static final javax.xml.namespace.QName WIDTH_QNAME = new javax.xml.namespace.QName("", "width");
    private static final javax.xml.namespace.QName HEIGHT_QNAME = new javax.xml.namespace.QName("", "height");
    private static final javax.xml.namespace.QName NUMBEROFPAGES_QNAME = new javax.xml.namespace.QName("", "numberofpages");
    private static final javax.xml.namespace.QName LICENSETYPENAME_QNAME = new javax.xml.namespace.QName("", "licensetypename");
    private static final javax.xml.namespace.QName PATTERNCATEGORY_QNAME = new javax.xml.namespace.QName("", "patterncategory");
    private static final javax.xml.namespace.QName INFO_QNAME = new javax.xml.namespace.QName("", "info");
    /**
     * Indices 0 to 8 follow the struct's field order and must equal the builder's constants, since
     * registerWithMemberState passes them on to the builder's setMember.
     */
    private static final int NAME_INDEX = 0;
    private static final int USERID_INDEX = 1;
    private static final int EXPIREDATE_INDEX = 2;
    private static final int WIDTH_INDEX = 3;
    private static final int HEIGHT_INDEX = 4;
    private static final int NUMBEROFPAGES_INDEX = 5;
    private static final int LICENSETYPENAME_INDEX = 6;
    private static final int PATTERNCATEGORY_INDEX = 7;
    private static final int INFO_INDEX = 8;
    
    public LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer(javax.xml.namespace.QName type, boolean encodeType, boolean isNullable, String encodingStyle) {
        super(type, encodeType, isNullable, encodingStyle);
    }
    
    /**
     * All three lookups use the SOAP encoding style; until this runs the serializer fields are
     * null and any read or write fails.
     */
    public void initialize(com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry) throws Exception {
        stringSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", java.lang.String.class, STRING_TYPE_QNAME);
        longSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", long.class, LONG_TYPE_QNAME);
        intSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer)registry.getSerializer("http://schemas.xmlsoap.org/soap/encoding/", int.class, INT_TYPE_QNAME);
    }
    
    /**
     * Returns the filled struct, or the deserialization state when at least one string member is
     * still pending.
     */
    public Object doDeserialize(com.sun.xml.rpc.encoding.SOAPDeserializationState state, com.sun.xml.rpc.streaming.XMLReader reader, com.sun.xml.rpc.encoding.SOAPDeserializationContext context) throws Exception {
        LicenseServerIF_createSublicenseVerbose_RequestStruct instance = new LicenseServerIF_createSublicenseVerbose_RequestStruct();
        Object member = null;
        QName elementName;
        LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder memberBuilder = null;
        boolean isComplete = true;
        // Steps from the start tag to the first child, or straight to the end tag for an empty
        // struct.
        reader.nextElementContent();
        // At most nine children are read, one per member. Order is free; a repeated name counts
        // toward the nine and its later value replaces the earlier one. Members never seen keep
        // their defaults, null or 0.
        for (int i = 0; i < 9; ++i) {
            elementName = reader.getName();
            // Reaching the end tag early is allowed, so a request may omit members.
            if (reader.getState() == XMLReader.END) {
                break;
            }
            if (elementName.equals(NAME_QNAME)) {
                member = stringSerializer.deserialize(NAME_QNAME, reader, context);
                // A deserialization state in place of a String means the value resolves later; the
                // struct is registered so the builder sets name at NAME_INDEX then, and the method
                // returns state.
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    // A single builder, made on first need, covers all deferred members.
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, NAME_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setName((java.lang.String)member);
                }
                // Moves past this member so the next pass sees the next child or the end tag.
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(USERID_QNAME)) {
                // Numeric members have no deferred path: the result is cast to Long and unboxed
                // right away, and the builder's memberGateType has no case for their indices
                // either.
                member = longSerializer.deserialize(USERID_QNAME, reader, context);
                instance.setUserid(((java.lang.Long)member).longValue());
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(EXPIREDATE_QNAME)) {
                member = intSerializer.deserialize(EXPIREDATE_QNAME, reader, context);
                // Each int member is handled the same way; an expiredate element holding 42 comes
                // back as Integer 42 and is stored as int 42.
                instance.setExpiredate(((java.lang.Integer)member).intValue());
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(WIDTH_QNAME)) {
                member = intSerializer.deserialize(WIDTH_QNAME, reader, context);
                instance.setWidth(((java.lang.Integer)member).intValue());
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(HEIGHT_QNAME)) {
                member = intSerializer.deserialize(HEIGHT_QNAME, reader, context);
                instance.setHeight(((java.lang.Integer)member).intValue());
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(NUMBEROFPAGES_QNAME)) {
                member = intSerializer.deserialize(NUMBEROFPAGES_QNAME, reader, context);
                instance.setNumberofpages(((java.lang.Integer)member).intValue());
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(LICENSETYPENAME_QNAME)) {
                member = stringSerializer.deserialize(LICENSETYPENAME_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, LICENSETYPENAME_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setLicensetypename((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(PATTERNCATEGORY_QNAME)) {
                member = stringSerializer.deserialize(PATTERNCATEGORY_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, PATTERNCATEGORY_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setPatterncategory((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            if (elementName.equals(INFO_QNAME)) {
                member = stringSerializer.deserialize(INFO_QNAME, reader, context);
                if (member instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState) {
                    if (memberBuilder == null) {
                        memberBuilder = new LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPBuilder();
                    }
                    state = registerWithMemberState(instance, state, member, INFO_INDEX, memberBuilder);
                    isComplete = false;
                } else {
                    instance.setInfo((java.lang.String)member);
                }
                reader.nextElementContent();
                continue;
            }
            // An element name outside the nine members stops deserialization.
            throw new com.sun.xml.rpc.encoding.DeserializationException("soap.unexpectedElementName", new Object[] { INFO_QNAME, elementName });
        }
        // The reader must now be on the struct's end tag; a tenth child would still be unread and
        // makes this check fail.
        com.sun.xml.rpc.streaming.XMLReaderUtil.verifyReaderState(reader, XMLReader.END);
        // isComplete turns false only in the string branches, so a struct whose values were all
        // available is returned directly.
        return isComplete ? (Object) instance : (Object) state;
    }
    
    /**
     * The struct has no XML attributes, so nothing is written.
     */
    public void doSerializeAttributes(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_createSublicenseVerbose_RequestStruct instance = (LicenseServerIF_createSublicenseVerbose_RequestStruct)obj;
        
    }
    
    /**
     * Writes all nine members in index order. Primitives are boxed into Long or Integer because
     * the delegated serializers take objects. A field holding 0, such as an unset width, is still
     * written as an element.
     */
    public void doSerializeInstance(Object obj, com.sun.xml.rpc.streaming.XMLWriter writer, com.sun.xml.rpc.encoding.SOAPSerializationContext context) throws Exception {
        LicenseServerIF_createSublicenseVerbose_RequestStruct instance = (LicenseServerIF_createSublicenseVerbose_RequestStruct)obj;
        
        // Serializing member name
        stringSerializer.serialize(instance.getName(), NAME_QNAME, null, writer, context);
        
        // Serializing member userid
        longSerializer.serialize(new java.lang.Long(instance.getUserid()), USERID_QNAME, null, writer, context);
        
        // Serializing member expiredate
        intSerializer.serialize(new java.lang.Integer(instance.getExpiredate()), EXPIREDATE_QNAME, null, writer, context);
        
        // Serializing member width
        intSerializer.serialize(new java.lang.Integer(instance.getWidth()), WIDTH_QNAME, null, writer, context);
        
        // Serializing member height
        intSerializer.serialize(new java.lang.Integer(instance.getHeight()), HEIGHT_QNAME, null, writer, context);
        
        // Serializing member numberofpages
        intSerializer.serialize(new java.lang.Integer(instance.getNumberofpages()), NUMBEROFPAGES_QNAME, null, writer, context);
        
        // Serializing member licensetypename
        stringSerializer.serialize(instance.getLicensetypename(), LICENSETYPENAME_QNAME, null, writer, context);
        
        // Serializing member patterncategory
        stringSerializer.serialize(instance.getPatterncategory(), PATTERNCATEGORY_QNAME, null, writer, context);
        
        // Serializing member info
        stringSerializer.serialize(instance.getInfo(), INFO_QNAME, null, writer, context);
        
    }
    
}
