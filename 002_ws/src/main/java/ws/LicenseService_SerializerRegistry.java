/*
 * Builds the JAX-RPC type mapping registry that lets the license service's SOAP messages be
 * written and read as SOAP 1.1 encoded XML. getRegistry starts from the library's standard
 * registry and takes its SOAP 1.1 encoding mapping. For each request and response wrapper struct
 * it then makes the struct's qualified XML name, builds the generated serializer for it, wraps
 * that in the library's referenceable serializer and passes all three to registerSerializer.
 * registerSerializer installs the one object as both serializer and deserializer through singleton
 * factories. There are no fields, so each call to getRegistry builds a new registry with new
 * serializer objects.
 */
package ws;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.encoding.CombinedSerializer;
import com.sun.xml.rpc.encoding.ReferenceableSerializerImpl;
import com.sun.xml.rpc.encoding.SerializerConstants;
import com.sun.xml.rpc.encoding.SingletonDeserializerFactory;
import com.sun.xml.rpc.encoding.SingletonSerializerFactory;
import com.sun.xml.rpc.soap.SOAPVersion;

import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.Deserializer;
import javax.xml.rpc.encoding.Serializer;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * Holds no state, and getRegistry is its only instance method, so every instance gives an
 * equivalent result. Implementing SerializerConstants only brings that interface's constants into
 * scope without qualification.
 */
public class LicenseService_SerializerRegistry
    implements SerializerConstants
{

    /**
     * Each of the 34 operations gets two groups, one for its request struct and one for its
     * response struct, 68 in all. Every group has the same four steps: make the name, build the
     * serializer with that name, wrap it, register it. A new operation needs both of its groups in
     * this shape. A struct left out here gets no SOAP 1.1 serializer from this method. Nothing
     * here reads a mapping back, so the order of the groups does not matter as long as each class
     * and name is distinct.
     */
    public TypeMappingRegistry getRegistry()
    {
        // Must come first, because every later step fetches its mapping from the registry this
        // returns. The registry already holds the library's standard mappings, and the service
        // structs are added on top of them.
        TypeMappingRegistry registry = BasicService.createStandardTypeMappingRegistry();
        registry.getTypeMapping("http://www.w3.org/2002/06/soap-encoding");
        // Only this mapping, keyed by the SOAP 1.1 encoding URI, receives the service structs. A
        // message sent with another encoding style finds none of them through this registry.
        // Registering into the mapping the registry hands back is what makes the structs part of
        // the registry returned at the end.
        TypeMapping soap_11_tm = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
        registry.getTypeMapping("");
        // The qualified name joins the service namespace, the same string in every group, with the
        // local element name. Request structs use the bare operation name, as getEmailAdress does
        // here. The matching response struct uses the name plus Response: getEmailAdressResponse
        // is registered much further down.
        QName qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getEmailAdress");
        // The generated serializer takes the qualified name when it is built, along with two flags
        // and the SOAP 1.1 encoding-style URI. Every group passes the same false, true and URI, so
        // only the name and the class change from group to group. qname is reused by all groups,
        // so it must be reassigned before each constructor runs, or a serializer would be bound to
        // the previous struct's name.
        CombinedSerializer serializer = new LicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        // The wrapper is built from the generated serializer and the SOAP 1.1 version, with the
        // same false flag in every group. It is itself a CombinedSerializer, so it replaces the
        // inner serializer in the same variable. From here on the inner object is reached only
        // through the wrapper, and the wrapper is what gets registered.
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        // Registers the struct class and its wire name together with the wrapped serializer. The
        // same class object and qname must describe one struct, since encoding finds the
        // serializer by class and decoding finds the deserializer by name. The cast only matches
        // registerSerializer's declared parameter type.
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getEmailAdress_RequestStruct.class, qname, (Serializer)serializer);
        // setMOTDResponse is the reply struct of setMOTD, whose request struct is registered later
        // under the plain name setMOTD. Response and request are separate classes with separate
        // names, so the two registrations never collide.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setMOTDResponse");
        serializer = new LicenseServerIF_setMOTD_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setMOTD_ResponseStruct.class, qname, (Serializer)serializer);
        // The getLicenseList request pairs with this response near the end of the method. Keeping
        // them far apart is harmless, because each registration stands on its own.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseListResponse");
        serializer = new LicenseServerIF_getLicenseList_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseList_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getUserList, registered under the bare operation name. Its reply,
        // getUserListResponse, follows later in the method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserList");
        serializer = new LicenseServerIF_getUserList_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserList_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for getServerLog. Its request is registered later under the name
        // getServerLog.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getServerLogResponse");
        serializer = new LicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getServerLog_ResponseStruct.class, qname, (Serializer)serializer);
        // For takeCredits the response struct is registered here as takeCreditsResponse, and the
        // request struct comes later as takeCredits. Both names share the service namespace and
        // differ only in the local part. A reply element named takeCreditsResponse is therefore
        // read back into LicenseServerIF_takeCredits_ResponseStruct.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "takeCreditsResponse");
        serializer = new LicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_takeCredits_ResponseStruct.class, qname, (Serializer)serializer);
        // Local names must match the XML exactly, spelling included, because QName equality
        // compares the namespace URI and the local part as plain strings. setEmailAdress is used
        // here exactly as the service spells it.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setEmailAdress");
        serializer = new LicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setEmailAdress_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for deleteAllData. The request of the same operation is registered later
        // under the plain name.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteAllDataResponse");
        serializer = new LicenseServerIF_deleteAllData_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteAllData_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getUserData. Its response, getUserDataResponse, is one of the last
        // groups in the method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserData");
        serializer = new LicenseServerIF_getUserData_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserData_RequestStruct.class, qname, (Serializer)serializer);
        // setInfoResponse and setInfoSpecificResponse are different structs with different local
        // names. Each gets its own serializer, so they must not be merged into one group.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setInfoResponse");
        serializer = new LicenseServerIF_setInfo_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setInfo_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getLicenseServerVersion. Its request is registered later under the bare
        // operation name.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersionResponse");
        serializer = new LicenseServerIF_getLicenseServerVersion_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseServerVersion_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for deleteServerLog. The request, deleteServerLog, follows later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteServerLogResponse");
        serializer = new LicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteServerLog_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for giveCredits. It is distinct from takeCredits and addCredits, each of
        // which has its own pair of groups.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "giveCredits");
        serializer = new LicenseServerIF_giveCredits_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_giveCredits_RequestStruct.class, qname, (Serializer)serializer);
        // The Specific operations, such as setInfoSpecific here, have request and response structs
        // of their own. They do not share serializers with their plain counterparts.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setInfoSpecific");
        serializer = new LicenseServerIF_setInfoSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setInfoSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // The setMOTD request, matching the setMOTDResponse group near the top of the method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setMOTD");
        serializer = new LicenseServerIF_setMOTD_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setMOTD_RequestStruct.class, qname, (Serializer)serializer);
        // getLicenseResponse is distinct from getLicenseListResponse and
        // getLicenseListSpecificResponse. The local names differ, so lookups by name keep the
        // three apart.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseResponse");
        serializer = new LicenseServerIF_getLicense_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicense_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getCreditBalance. The Specific variant has its own reply,
        // getCreditBalanceSpecificResponse, a few groups later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceResponse");
        serializer = new LicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getCreditBalance_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getEmailAdressSpecific. Its request group comes right after the next
        // group.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecificResponse");
        serializer = new LicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getEmailAdressSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getInfo. Its reply, getInfoResponse, is registered much later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getInfo");
        serializer = new LicenseServerIF_getInfo_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getInfo_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getEmailAdressSpecific, completing the pair with the response
        // registered just above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecific");
        serializer = new LicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getEmailAdressSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for getCreditBalanceSpecific. Its request is among the final groups.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecificResponse");
        serializer = new LicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getCreditBalanceSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for addLicense. The request of that operation is registered later under the
        // name addLicense.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addLicenseResponse");
        serializer = new LicenseServerIF_addLicense_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addLicense_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for deleteUser. The request, deleteUser, follows later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteUserResponse");
        serializer = new LicenseServerIF_deleteUser_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteUser_ResponseStruct.class, qname, (Serializer)serializer);
        // Completes the getUserList pair begun by the request group earlier in the method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserListResponse");
        serializer = new LicenseServerIF_getUserList_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserList_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getServerLog, paired with the getServerLogResponse group near the
        // top.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getServerLog");
        serializer = new LicenseServerIF_getServerLog_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getServerLog_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for setEmailAdressSpecific. Its response follows two groups later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecific");
        serializer = new LicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setEmailAdressSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for deleteAllData, completing the pair with deleteAllDataResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteAllData");
        serializer = new LicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteAllData_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for setEmailAdressSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecificResponse");
        serializer = new LicenseServerIF_setEmailAdressSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setEmailAdressSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getLicenseServerVersion, paired with its response group above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersion");
        serializer = new LicenseServerIF_getLicenseServerVersion_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseServerVersion_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getLicenseListSpecific. Its reply is registered near the end of the
        // method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecific");
        serializer = new LicenseServerIF_getLicenseListSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseListSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for createSublicense. createSublicenseVerbose is a separate operation
        // with its own pair of groups.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "createSublicense");
        serializer = new LicenseServerIF_createSublicense_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_createSublicense_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for addUser. Its request group follows a few groups later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addUserResponse");
        serializer = new LicenseServerIF_addUser_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addUser_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getUserLevelSpecific. Its reply is among the last groups.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecific");
        serializer = new LicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserLevelSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for takeCredits, pairing with takeCreditsResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "takeCredits");
        serializer = new LicenseServerIF_takeCredits_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_takeCredits_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for deleteServerLog, pairing with its response above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteServerLog");
        serializer = new LicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteServerLog_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for addUser, completing the pair with addUserResponse.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addUser");
        serializer = new LicenseServerIF_addUser_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addUser_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for setUserLevelSpecific. Its response is registered later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecific");
        serializer = new LicenseServerIF_setUserLevelSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setUserLevelSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getStatistics. getStatisticsResponse is the third-last group.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getStatistics");
        serializer = new LicenseServerIF_getStatistics_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getStatistics_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for addCredits. Its request follows a few groups later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addCreditsResponse");
        serializer = new LicenseServerIF_addCredits_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addCredits_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getUserLevel. Only the Specific variant has a matching set operation
        // among these groups.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserLevel");
        serializer = new LicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserLevel_RequestStruct.class, qname, (Serializer)serializer);
        // Completes the getEmailAdress pair opened by the very first group.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getEmailAdressResponse");
        serializer = new LicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getEmailAdress_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for addLicense, paired with addLicenseResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addLicense");
        serializer = new LicenseServerIF_addLicense_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addLicense_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for addCredits, paired with addCreditsResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "addCredits");
        serializer = new LicenseServerIF_addCredits_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_addCredits_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getMOTD. Its reply is registered later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getMOTD");
        serializer = new LicenseServerIF_getMOTD_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getMOTD_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for createSublicenseVerbose. Its response comes three groups later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerbose");
        serializer = new LicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_createSublicenseVerbose_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getInfoSpecific. Its reply comes later.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getInfoSpecific");
        serializer = new LicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getInfoSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for deallocateSublicense. Its request is the final group of the method.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deallocateSublicenseResponse");
        serializer = new LicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deallocateSublicense_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for createSublicenseVerbose.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerboseResponse");
        serializer = new LicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_createSublicenseVerbose_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getInfo.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getInfoResponse");
        serializer = new LicenseServerIF_getInfo_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getInfo_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for deleteUser, paired with deleteUserResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deleteUser");
        serializer = new LicenseServerIF_deleteUser_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deleteUser_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for giveCredits.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "giveCreditsResponse");
        serializer = new LicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_giveCredits_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for createSublicense.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "createSublicenseResponse");
        serializer = new LicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_createSublicense_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getLicenseListSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecificResponse");
        serializer = new LicenseServerIF_getLicenseListSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseListSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for setUserLevelSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecificResponse");
        serializer = new LicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setUserLevelSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getUserLevel.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserLevelResponse");
        serializer = new LicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserLevel_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getUserData.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserDataResponse");
        serializer = new LicenseServerIF_getUserData_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserData_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getInfoSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getInfoSpecificResponse");
        serializer = new LicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getInfoSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getCreditBalance, pairing with getCreditBalanceResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getCreditBalance");
        serializer = new LicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getCreditBalance_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for setEmailAdress.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setEmailAdressResponse");
        serializer = new LicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setEmailAdress_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for setInfo, pairing with setInfoResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setInfo");
        serializer = new LicenseServerIF_setInfo_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setInfo_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for setInfoSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "setInfoSpecificResponse");
        serializer = new LicenseServerIF_setInfoSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_setInfoSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getMOTD.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getMOTDResponse");
        serializer = new LicenseServerIF_getMOTD_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getMOTD_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getLicense, pairing with getLicenseResponse above.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicense");
        serializer = new LicenseServerIF_getLicense_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicense_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for getCreditBalanceSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecific");
        serializer = new LicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getCreditBalanceSpecific_RequestStruct.class, qname, (Serializer)serializer);
        // Reply struct for getUserLevelSpecific.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecificResponse");
        serializer = new LicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getUserLevelSpecific_ResponseStruct.class, qname, (Serializer)serializer);
        // Reply struct for getStatistics.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getStatisticsResponse");
        serializer = new LicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getStatistics_ResponseStruct.class, qname, (Serializer)serializer);
        // Request struct for getLicenseList, pairing with getLicenseListResponse near the top.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "getLicenseList");
        serializer = new LicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_getLicenseList_RequestStruct.class, qname, (Serializer)serializer);
        // Request struct for deallocateSublicense. This last group completes the 34th request and
        // response pair.
        qname = new QName("http://www.belravan.com/wsdl/LicenseService", "deallocateSublicense");
        serializer = new LicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer(qname, false, true, "http://schemas.xmlsoap.org/soap/encoding/");
        serializer = new ReferenceableSerializerImpl(false, serializer, SOAPVersion.SOAP_11);
        registerSerializer(soap_11_tm, ws.LicenseServerIF_deallocateSublicense_RequestStruct.class, qname, (Serializer)serializer);
        // Returns the registry object created at the start, now holding the standard mappings plus
        // every service struct. A caller that changes it does not affect later calls, since each
        // call builds its own.
        return registry;
    }

    /**
     * Both factories are singleton factories, so every lookup, whether for writing or reading,
     * yields this one instance, shared by every message handled with the mapping. The cast to
     * Deserializer depends on the argument also being a deserializer. Any Serializer that is not
     * one would make the cast throw ClassCastException before anything is registered.
     */
    private static void registerSerializer(TypeMapping mapping, Class javaClass, QName name, Serializer serializer)
    {
        // the same object serves as serializer and deserializer
        mapping.register(javaClass, name, new SingletonSerializerFactory(serializer), new SingletonDeserializerFactory((Deserializer)serializer));
    }
}
