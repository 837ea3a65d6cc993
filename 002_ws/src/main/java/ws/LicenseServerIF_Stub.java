/*
 * Client-side proxy that turns each LicenseServerIF call into a single SOAP request and reply,
 * using the JAX-RPC streaming runtime that StubBase supplies. Every public operation follows the
 * same path. It opens a fresh sender state, tags the request with its opcode, and wraps a
 * per-operation request struct in a body block carrying that operation's element name and
 * serializer. It then sends to the current endpoint property, unwraps the matching response struct
 * and returns one of its fields. On the way back, _readFirstBodyElement uses the same opcode to
 * choose the _deserialize_ method and serializer for the reply. All serializers are instance
 * fields filled only in _initialize, so that method must run before any operation is invoked.
 */
package ws;

/**
 * Extends StubBase, which supplies the transport, the handler chain and property storage.
 * Implements LicenseServerIF by giving each of its 34 operations an opcode, an element QName and a
 * type QName in each direction, and a request and a response serializer.
 */
public class LicenseServerIF_Stub extends com.sun.xml.rpc.client.StubBase implements LicenseServerIF
{
	
	/**
	 * QName of the service port this stub is bound to, in the same namespace as every operation
	 * and type QName declared below.
	 */
	private static final javax.xml.namespace.QName _portName = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "LicenseServerIFPort");
	/**
	 * Opcodes identify the operation in flight. Each public method stores its code on the request,
	 * and _readFirstBodyElement switches on that stored code to pick the response decoder. Values
	 * run from 0 to 33 with no gaps or repeats. A duplicated value would not compile as a switch
	 * label, and a value with no case would make every reply to that operation end in the
	 * unrecognized-operation SenderException.
	 */
	private static final int createSublicense_OPCODE = 0;
	private static final int giveCredits_OPCODE = 1;
	private static final int getInfo_OPCODE = 2;
	private static final int getUserLevel_OPCODE = 3;
	private static final int deleteUser_OPCODE = 4;
	private static final int getLicenseListSpecific_OPCODE = 5;
	private static final int deleteAllData_OPCODE = 6;
	private static final int getLicenseServerVersion_OPCODE = 7;
	private static final int addLicense_OPCODE = 8;
	private static final int getEmailAdress_OPCODE = 9;
	private static final int deleteServerLog_OPCODE = 10;
	/**
	 * Opcode for the nine-argument sublicense request. It is separate from createSublicense_OPCODE
	 * because the two replies are decoded by different serializers.
	 */
	private static final int createSublicenseVerbose_OPCODE = 11;
	private static final int getCreditBalance_OPCODE = 12;
	private static final int setMOTD_OPCODE = 13;
	private static final int addCredits_OPCODE = 14;
	private static final int getCreditBalanceSpecific_OPCODE = 15;
	private static final int setEmailAdressSpecific_OPCODE = 16;
	private static final int setEmailAdress_OPCODE = 17;
	private static final int getEmailAdressSpecific_OPCODE = 18;
	private static final int setInfo_OPCODE = 19;
	private static final int setUserLevelSpecific_OPCODE = 20;
	private static final int getUserList_OPCODE = 21;
	private static final int getLicense_OPCODE = 22;
	private static final int getUserData_OPCODE = 23;
	private static final int getInfoSpecific_OPCODE = 24;
	private static final int getServerLog_OPCODE = 25;
	private static final int getMOTD_OPCODE = 26;
	private static final int setInfoSpecific_OPCODE = 27;
	private static final int deallocateSublicense_OPCODE = 28;
	private static final int takeCredits_OPCODE = 29;
	private static final int getLicenseList_OPCODE = 30;
	private static final int getUserLevelSpecific_OPCODE = 31;
	private static final int getStatistics_OPCODE = 32;
	/**
	 * Highest opcode in use. A new operation takes the next free value, 34, and needs a matching
	 * case in _readFirstBodyElement, or its replies fall to the default branch.
	 */
	private static final int addUser_OPCODE = 33;
	/**
	 * Element name of the createSublicense request body, used to label the outgoing SOAPBlockInfo.
	 * Every operation repeats this pattern: an element QName for the request body, a TYPE QName
	 * with the same local name used only for the serializer lookup, the same pair for the
	 * response, and two serializer fields.
	 */
	private static final javax.xml.namespace.QName ns1_createSublicense_createSublicense_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicense");
	/**
	 * Schema type of the request struct. _initialize passes it, together with the struct class and
	 * the SOAP encoding URI, to the registry to obtain the request serializer.
	 */
	private static final javax.xml.namespace.QName ns1_createSublicense_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicense");
	/**
	 * Request serializer for createSublicense. It is null until _initialize assigns it, and
	 * because it is not static, each stub instance must be initialized on its own.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_createSublicense_RequestStruct_SOAPSerializer;
	/**
	 * Element name expected as the reply's first body element. _deserialize_createSublicense hands
	 * it to the response serializer and reuses it to label the response block it stores.
	 */
	private static final javax.xml.namespace.QName ns1_createSublicense_createSublicenseResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseResponse");
	/**
	 * Type name of the reply struct, read only by _initialize when fetching the response
	 * serializer.
	 */
	private static final javax.xml.namespace.QName ns1_createSublicenseResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseResponse");
	/**
	 * Decodes the reply into a LicenseServerIF_createSublicense_ResponseStruct. It is called from
	 * _deserialize_createSublicense.
	 */
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_giveCredits_giveCredits_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "giveCredits");
	private static final javax.xml.namespace.QName ns1_giveCredits_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "giveCredits");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_giveCredits_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_giveCredits_giveCreditsResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "giveCreditsResponse");
	private static final javax.xml.namespace.QName ns1_giveCreditsResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "giveCreditsResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getInfo_getInfo_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfo");
	private static final javax.xml.namespace.QName ns1_getInfo_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfo");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getInfo_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getInfo_getInfoResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoResponse");
	private static final javax.xml.namespace.QName ns1_getInfoResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getInfo_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserLevel_getUserLevel_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevel");
	private static final javax.xml.namespace.QName ns1_getUserLevel_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevel");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserLevel_getUserLevelResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelResponse");
	private static final javax.xml.namespace.QName ns1_getUserLevelResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deleteUser_deleteUser_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteUser");
	private static final javax.xml.namespace.QName ns1_deleteUser_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteUser");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteUser_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deleteUser_deleteUserResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteUserResponse");
	private static final javax.xml.namespace.QName ns1_deleteUserResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteUserResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteUser_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseListSpecific_getLicenseListSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecific");
	private static final javax.xml.namespace.QName ns1_getLicenseListSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseListSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseListSpecific_getLicenseListSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecificResponse");
	private static final javax.xml.namespace.QName ns1_getLicenseListSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseListSpecific_ResponseStruct_SOAPSerializer;
	/**
	 * The deleteAllData group follows the same four-QName layout. Its request struct carries a
	 * single password string, set in deleteAllData.
	 */
	private static final javax.xml.namespace.QName ns1_deleteAllData_deleteAllData_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteAllData");
	private static final javax.xml.namespace.QName ns1_deleteAllData_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteAllData");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deleteAllData_deleteAllDataResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteAllDataResponse");
	private static final javax.xml.namespace.QName ns1_deleteAllDataResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteAllDataResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteAllData_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseServerVersion_getLicenseServerVersion_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersion");
	private static final javax.xml.namespace.QName ns1_getLicenseServerVersion_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersion");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseServerVersion_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseServerVersion_getLicenseServerVersionResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersionResponse");
	private static final javax.xml.namespace.QName ns1_getLicenseServerVersionResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseServerVersionResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseServerVersion_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_addLicense_addLicense_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addLicense");
	private static final javax.xml.namespace.QName ns1_addLicense_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addLicense");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addLicense_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_addLicense_addLicenseResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addLicenseResponse");
	private static final javax.xml.namespace.QName ns1_addLicenseResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addLicenseResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addLicense_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getEmailAdress_getEmailAdress_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdress");
	private static final javax.xml.namespace.QName ns1_getEmailAdress_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdress");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getEmailAdress_getEmailAdressResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressResponse");
	private static final javax.xml.namespace.QName ns1_getEmailAdressResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deleteServerLog_deleteServerLog_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteServerLog");
	private static final javax.xml.namespace.QName ns1_deleteServerLog_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteServerLog");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deleteServerLog_deleteServerLogResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteServerLogResponse");
	private static final javax.xml.namespace.QName ns1_deleteServerLogResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deleteServerLogResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer;
	/**
	 * createSublicenseVerbose has the widest request struct, with nine fields, but all of them
	 * still travel inside one body element under this name.
	 */
	private static final javax.xml.namespace.QName ns1_createSublicenseVerbose_createSublicenseVerbose_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerbose");
	private static final javax.xml.namespace.QName ns1_createSublicenseVerbose_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerbose");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_createSublicenseVerbose_createSublicenseVerboseResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerboseResponse");
	private static final javax.xml.namespace.QName ns1_createSublicenseVerboseResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "createSublicenseVerboseResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getCreditBalance_getCreditBalance_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalance");
	private static final javax.xml.namespace.QName ns1_getCreditBalance_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalance");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getCreditBalance_getCreditBalanceResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceResponse");
	private static final javax.xml.namespace.QName ns1_getCreditBalanceResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setMOTD_setMOTD_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setMOTD");
	private static final javax.xml.namespace.QName ns1_setMOTD_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setMOTD");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setMOTD_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setMOTD_setMOTDResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setMOTDResponse");
	private static final javax.xml.namespace.QName ns1_setMOTDResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setMOTDResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setMOTD_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_addCredits_addCredits_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addCredits");
	private static final javax.xml.namespace.QName ns1_addCredits_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addCredits");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addCredits_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_addCredits_addCreditsResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addCreditsResponse");
	private static final javax.xml.namespace.QName ns1_addCreditsResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addCreditsResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addCredits_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getCreditBalanceSpecific_getCreditBalanceSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecific");
	private static final javax.xml.namespace.QName ns1_getCreditBalanceSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getCreditBalanceSpecific_getCreditBalanceSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecificResponse");
	private static final javax.xml.namespace.QName ns1_getCreditBalanceSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getCreditBalanceSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setEmailAdressSpecific_setEmailAdressSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecific");
	private static final javax.xml.namespace.QName ns1_setEmailAdressSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setEmailAdressSpecific_setEmailAdressSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecificResponse");
	private static final javax.xml.namespace.QName ns1_setEmailAdressSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setEmailAdressSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setEmailAdress_setEmailAdress_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdress");
	private static final javax.xml.namespace.QName ns1_setEmailAdress_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdress");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setEmailAdress_setEmailAdressResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressResponse");
	private static final javax.xml.namespace.QName ns1_setEmailAdressResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setEmailAdressResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getEmailAdressSpecific_getEmailAdressSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecific");
	private static final javax.xml.namespace.QName ns1_getEmailAdressSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getEmailAdressSpecific_getEmailAdressSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecificResponse");
	private static final javax.xml.namespace.QName ns1_getEmailAdressSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getEmailAdressSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setInfo_setInfo_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfo");
	private static final javax.xml.namespace.QName ns1_setInfo_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfo");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setInfo_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setInfo_setInfoResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoResponse");
	private static final javax.xml.namespace.QName ns1_setInfoResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setInfo_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setUserLevelSpecific_setUserLevelSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecific");
	private static final javax.xml.namespace.QName ns1_setUserLevelSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setUserLevelSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setUserLevelSpecific_setUserLevelSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecificResponse");
	private static final javax.xml.namespace.QName ns1_setUserLevelSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setUserLevelSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserList_getUserList_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserList");
	private static final javax.xml.namespace.QName ns1_getUserList_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserList");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserList_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserList_getUserListResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserListResponse");
	private static final javax.xml.namespace.QName ns1_getUserListResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserListResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserList_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicense_getLicense_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicense");
	private static final javax.xml.namespace.QName ns1_getLicense_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicense");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicense_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicense_getLicenseResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseResponse");
	private static final javax.xml.namespace.QName ns1_getLicenseResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicense_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserData_getUserData_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserData");
	private static final javax.xml.namespace.QName ns1_getUserData_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserData");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserData_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserData_getUserDataResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserDataResponse");
	private static final javax.xml.namespace.QName ns1_getUserDataResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserDataResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserData_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getInfoSpecific_getInfoSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoSpecific");
	private static final javax.xml.namespace.QName ns1_getInfoSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getInfoSpecific_getInfoSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoSpecificResponse");
	private static final javax.xml.namespace.QName ns1_getInfoSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getInfoSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getServerLog_getServerLog_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getServerLog");
	private static final javax.xml.namespace.QName ns1_getServerLog_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getServerLog");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getServerLog_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getServerLog_getServerLogResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getServerLogResponse");
	private static final javax.xml.namespace.QName ns1_getServerLogResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getServerLogResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getMOTD_getMOTD_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getMOTD");
	private static final javax.xml.namespace.QName ns1_getMOTD_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getMOTD");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getMOTD_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getMOTD_getMOTDResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getMOTDResponse");
	private static final javax.xml.namespace.QName ns1_getMOTDResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getMOTDResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getMOTD_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setInfoSpecific_setInfoSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoSpecific");
	private static final javax.xml.namespace.QName ns1_setInfoSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setInfoSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_setInfoSpecific_setInfoSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoSpecificResponse");
	private static final javax.xml.namespace.QName ns1_setInfoSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "setInfoSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_setInfoSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deallocateSublicense_deallocateSublicense_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deallocateSublicense");
	private static final javax.xml.namespace.QName ns1_deallocateSublicense_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deallocateSublicense");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_deallocateSublicense_deallocateSublicenseResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deallocateSublicenseResponse");
	private static final javax.xml.namespace.QName ns1_deallocateSublicenseResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "deallocateSublicenseResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_takeCredits_takeCredits_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "takeCredits");
	private static final javax.xml.namespace.QName ns1_takeCredits_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "takeCredits");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_takeCredits_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_takeCredits_takeCreditsResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "takeCreditsResponse");
	private static final javax.xml.namespace.QName ns1_takeCreditsResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "takeCreditsResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseList_getLicenseList_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseList");
	private static final javax.xml.namespace.QName ns1_getLicenseList_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseList");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getLicenseList_getLicenseListResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListResponse");
	private static final javax.xml.namespace.QName ns1_getLicenseListResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getLicenseListResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getLicenseList_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserLevelSpecific_getUserLevelSpecific_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecific");
	private static final javax.xml.namespace.QName ns1_getUserLevelSpecific_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecific");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getUserLevelSpecific_getUserLevelSpecificResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecificResponse");
	private static final javax.xml.namespace.QName ns1_getUserLevelSpecificResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getUserLevelSpecificResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getStatistics_getStatistics_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getStatistics");
	private static final javax.xml.namespace.QName ns1_getStatistics_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getStatistics");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getStatistics_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_getStatistics_getStatisticsResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getStatisticsResponse");
	private static final javax.xml.namespace.QName ns1_getStatisticsResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "getStatisticsResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer;
	/**
	 * The last operation group. Its request struct holds four strings, which addUser fills before
	 * sending.
	 */
	private static final javax.xml.namespace.QName ns1_addUser_addUser_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addUser");
	private static final javax.xml.namespace.QName ns1_addUser_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addUser");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addUser_RequestStruct_SOAPSerializer;
	private static final javax.xml.namespace.QName ns1_addUser_addUserResponse_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addUserResponse");
	private static final javax.xml.namespace.QName ns1_addUserResponse_TYPE_QNAME = new javax.xml.namespace.QName(
			"http://www.belravan.com/wsdl/LicenseService", "addUserResponse");
	private com.sun.xml.rpc.encoding.CombinedSerializer ns1_myLicenseServerIF_addUser_ResponseStruct_SOAPSerializer;

	/**
	 * Namespace declarations returned by _getNamespaceDeclarations: the prefix ns0 at index 0 and,
	 * after it, the namespace it stands for. This is the same namespace every QName above uses.
	 */
	private static final java.lang.String[] myNamespace_declarations = { "ns0",
			"http://www.belravan.com/wsdl/LicenseService" };

	/**
	 * Zero-length list of header QNames. _getUnderstoodHeaders hands it out, so the stub declares
	 * no header as understood.
	 */
	private static final javax.xml.namespace.QName[] understoodHeaderNames = new javax.xml.namespace.QName[0];

	/**
	 * Takes the handler chain that the operations later use through _handlerChain when they start
	 * a sender state, and sets a local default endpoint address. Each operation reads
	 * ENDPOINT_ADDRESS_PROPERTY again just before _send, so a caller can redirect the stub by
	 * setting that property at any time between calls.
	 */
	public LicenseServerIF_Stub(
			javax.xml.rpc.handler.HandlerChain handlerChain)
	{
		// The base class receives the chain before the default endpoint property is stored on this
		// stub.
		super(handlerChain);
		_setProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY,
			"http://localhost:8080/lspatternserver/core");
	}

	/**
	 * Sends one license specification string and returns the String in the reply struct's license
	 * field. Trace: opcode 0 goes on the request, and the struct holding licensespec is written
	 * under the createSublicense element. On the reply, _readFirstBodyElement sees 0 and calls
	 * _deserialize_createSublicense, which stores the decoded struct as the response body that
	 * this method reads back.
	 */
	public java.lang.String createSublicense(java.lang.String licensespec)
			throws java.rmi.RemoteException
	{
		try
		{
			// A new sender state is created for every call, so no request or response from an
			// earlier call carries over. After _send, this same object holds the reply.
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Must be set before _send, because it is all that _readFirstBodyElement uses to
			// choose a decoder; 0 selects _deserialize_createSublicense.
			_request.setOperationCode(createSublicense_OPCODE);
			// The argument goes into the struct unchecked. A null or empty licensespec reaches the
			// serializer as it is.
			LicenseServerIF_createSublicense_RequestStruct _myLicenseServerIF_createSublicense_RequestStruct = new LicenseServerIF_createSublicense_RequestStruct();
			_myLicenseServerIF_createSublicense_RequestStruct
					.setLicensespec(licensespec);
			// Pairs the createSublicense element name with the struct and the serializer from
			// _initialize. If _initialize has not run, the serializer attached here is still null.
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_createSublicense_createSublicense_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_createSublicense_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_createSublicense_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			// Every operation sends the same empty SOAP action, so on the wire only the body
			// element name tells the operations apart.
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			// The endpoint is read from the property at this moment rather than kept in a field,
			// so a change made between calls applies to the next call. _send performs the exchange
			// and leaves the reply on the state.
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			// This is the value that _deserialize_createSublicense placed on the response block.
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_createSublicense_ResponseStruct _responseStruct;
			// The serializer may return a SOAPDeserializationState instead of the finished object,
			// in which case getInstance yields the struct; otherwise the value is the struct
			// itself. A value of any other type fails the cast with ClassCastException.
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_createSublicense_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_createSublicense_ResponseStruct) _responseObj;
			}
			// Only the license field is returned; nothing else from the reply struct reaches the
			// caller.
			return _responseStruct.getLicense();
		}
		catch (java.rmi.RemoteException ex)
		{
			// A RemoteException, which is already the declared type, passes through unchanged with
			// its own message and cause.
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			// JAX-RPC runtime errors are turned into RemoteException, keeping the message and
			// attaching the original as the cause.
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			// Other unchecked exceptions, such as a ClassCastException from the cast above, are
			// rethrown as they are. Only checked exceptions from _start, _send or the body
			// handling reach the final wrap below.
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a target user name and a credit count and returns the int from the reply's returncode
	 * field. The stub gives that code no meaning of its own. Opcode 1 routes the reply to
	 * _deserialize_giveCredits and its serializer.
	 */
	public int giveCredits(java.lang.String touser, int numberofcredits)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 1 ties the reply to case giveCredits_OPCODE, whose decoder yields a struct
			// with returncode.
			_request.setOperationCode(giveCredits_OPCODE);
			LicenseServerIF_giveCredits_RequestStruct _myLicenseServerIF_giveCredits_RequestStruct = new LicenseServerIF_giveCredits_RequestStruct();
			// Both fields are set before the struct is attached. numberofcredits is sent as given,
			// so zero or negative counts are not filtered here.
			_myLicenseServerIF_giveCredits_RequestStruct.setTouser(touser);
			_myLicenseServerIF_giveCredits_RequestStruct
					.setNumberofcredits(numberofcredits);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_giveCredits_giveCredits_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_giveCredits_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_giveCredits_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_giveCredits_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_giveCredits_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_giveCredits_ResponseStruct) _responseObj;
			}
			// Returns the int exactly as the server put it in returncode; no success check is made
			// on this side.
			return _responseStruct.getReturncode();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Takes no arguments, yet still sends an empty getInfo request struct, because the body
	 * element is what names the operation. Returns the reply's _return String.
	 */
	public java.lang.String getInfo() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 2 selects _deserialize_getInfo, whose serializer builds a getInfo response
			// struct.
			_request.setOperationCode(getInfo_OPCODE);
			// The struct has no fields set; it exists only so the serializer writes the getInfo
			// element.
			LicenseServerIF_getInfo_RequestStruct _myLicenseServerIF_getInfo_RequestStruct = new LicenseServerIF_getInfo_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getInfo_getInfo_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getInfo_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getInfo_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getInfo_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getInfo_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getInfo_ResponseStruct) _responseObj;
			}
			// The reply's _return field becomes the result, passed on without change.
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Asks for a user level with no argument, so no user is named in the request. Returns the
	 * userlevelstring field as a String. Compare getUserLevelSpecific, opcode 31, which sends a
	 * user name.
	 */
	public java.lang.String getUserLevel() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 3; the reply is decoded by _deserialize_getUserLevel.
			_request.setOperationCode(getUserLevel_OPCODE);
			LicenseServerIF_getUserLevel_RequestStruct _myLicenseServerIF_getUserLevel_RequestStruct = new LicenseServerIF_getUserLevel_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getUserLevel_getUserLevel_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getUserLevel_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getUserLevel_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getUserLevel_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getUserLevel_ResponseStruct) _responseObj;
			}
			// The level arrives as a string, the same form setUserLevelSpecific sends.
			return _responseStruct.getUserlevelstring();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends the target user name and returns nothing. The reply is still read and cast, so a reply
	 * of the wrong type fails here with ClassCastException even though nothing from it is
	 * returned.
	 */
	public void deleteUser(java.lang.String targetuser)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 4 routes the reply to _deserialize_deleteUser.
			_request.setOperationCode(deleteUser_OPCODE);
			LicenseServerIF_deleteUser_RequestStruct _myLicenseServerIF_deleteUser_RequestStruct = new LicenseServerIF_deleteUser_RequestStruct();
			// targetuser is sent unchecked; an empty or unknown name is for the server to handle.
			_myLicenseServerIF_deleteUser_RequestStruct
					.setTargetuser(targetuser);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_deleteUser_deleteUser_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_deleteUser_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_deleteUser_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_deleteUser_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_deleteUser_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_deleteUser_ResponseStruct) _responseObj;
			}
			// Reaching this point means the exchange completed and the reply decoded and cast
			// cleanly. Failures reach the caller only as the exceptions below.
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Requests the license list for the named user and returns the reply's license field. That is
	 * the same field name getLicenseList, opcode 30, reads when no user is given.
	 */
	public java.lang.String getLicenseListSpecific(java.lang.String user)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 5; _deserialize_getLicenseListSpecific decodes with the
			// getLicenseListSpecificResponse serializer.
			_request.setOperationCode(getLicenseListSpecific_OPCODE);
			LicenseServerIF_getLicenseListSpecific_RequestStruct _myLicenseServerIF_getLicenseListSpecific_RequestStruct = new LicenseServerIF_getLicenseListSpecific_RequestStruct();
			_myLicenseServerIF_getLicenseListSpecific_RequestStruct
					.setUser(user);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getLicenseListSpecific_getLicenseListSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getLicenseListSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getLicenseListSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getLicenseListSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getLicenseListSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getLicenseListSpecific_ResponseStruct) _responseObj;
			}
			// The list comes back as one String; this stub does no splitting or parsing of it.
			return _responseStruct.getLicense();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a password string and returns nothing. Since there is no result, the caller learns of
	 * a failure only through an exception.
	 */
	public void deleteAllData(java.lang.String password)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 6 selects _deserialize_deleteAllData on the reply.
			_request.setOperationCode(deleteAllData_OPCODE);
			LicenseServerIF_deleteAllData_RequestStruct _myLicenseServerIF_deleteAllData_RequestStruct = new LicenseServerIF_deleteAllData_RequestStruct();
			// The password travels inside the request struct like any other string field, through
			// the same serializer path.
			_myLicenseServerIF_deleteAllData_RequestStruct
					.setPassword(password);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_deleteAllData_deleteAllData_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_deleteAllData_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_deleteAllData_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_deleteAllData_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_deleteAllData_ResponseStruct) _responseObj;
			}
			// A normal return only says the reply decoded; no confirmation value is returned to
			// the caller.
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the reply's _return String and sends no arguments; the empty request struct still
	 * goes out under its own element name.
	 */
	public java.lang.String getLicenseServerVersion()
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 7 pairs with case getLicenseServerVersion_OPCODE in _readFirstBodyElement.
			_request.setOperationCode(getLicenseServerVersion_OPCODE);
			LicenseServerIF_getLicenseServerVersion_RequestStruct _myLicenseServerIF_getLicenseServerVersion_RequestStruct = new LicenseServerIF_getLicenseServerVersion_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getLicenseServerVersion_getLicenseServerVersion_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getLicenseServerVersion_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getLicenseServerVersion_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getLicenseServerVersion_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getLicenseServerVersion_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getLicenseServerVersion_ResponseStruct) _responseObj;
			}
			// The _return field is returned as is.
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends one license string and returns nothing. deallocateSublicense, opcode 28, also sends a
	 * single license string, but under a different element name and struct class.
	 */
	public void addLicense(java.lang.String license)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 8 routes the reply to _deserialize_addLicense.
			_request.setOperationCode(addLicense_OPCODE);
			LicenseServerIF_addLicense_RequestStruct _myLicenseServerIF_addLicense_RequestStruct = new LicenseServerIF_addLicense_RequestStruct();
			// The license string is set unchecked; an empty value is still sent.
			_myLicenseServerIF_addLicense_RequestStruct.setLicense(license);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_addLicense_addLicense_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_addLicense_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_addLicense_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_addLicense_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_addLicense_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_addLicense_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the email field of the reply with no argument. The local name in its QNames is what
	 * the server matches on, so it cannot be changed on this side alone.
	 */
	public java.lang.String getEmailAdress() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 9; decoded by _deserialize_getEmailAdress.
			_request.setOperationCode(getEmailAdress_OPCODE);
			LicenseServerIF_getEmailAdress_RequestStruct _myLicenseServerIF_getEmailAdress_RequestStruct = new LicenseServerIF_getEmailAdress_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getEmailAdress_getEmailAdress_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getEmailAdress_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getEmailAdress_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getEmailAdress_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getEmailAdress_ResponseStruct) _responseObj;
			}
			// The email field becomes the result; getEmailAdressSpecific reads a field of the same
			// name for a named user.
			return _responseStruct.getEmail();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Takes no arguments and returns no result. An empty struct goes out, and the call returns
	 * once the reply has been decoded and cast.
	 */
	public void deleteServerLog() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 10 selects _deserialize_deleteServerLog.
			_request.setOperationCode(deleteServerLog_OPCODE);
			LicenseServerIF_deleteServerLog_RequestStruct _myLicenseServerIF_deleteServerLog_RequestStruct = new LicenseServerIF_deleteServerLog_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_deleteServerLog_deleteServerLog_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_deleteServerLog_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_deleteServerLog_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_deleteServerLog_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_deleteServerLog_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Builds a sublicense request from nine separate values instead of a spec string, and returns
	 * the reply's license field as createSublicense does. userid is a long, while expiredate,
	 * width, height and numberofpages are ints. All are set unchanged, so any range checks happen
	 * on the server.
	 */
	public java.lang.String createSublicenseVerbose(java.lang.String name,
			long userid, int expiredate, int width, int height,
			int numberofpages, java.lang.String licensetypename,
			java.lang.String patterncategory, java.lang.String info)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 11 keeps this reply apart from createSublicense's, which uses opcode 0 and
			// another serializer.
			_request.setOperationCode(createSublicenseVerbose_OPCODE);
			LicenseServerIF_createSublicenseVerbose_RequestStruct _myLicenseServerIF_createSublicenseVerbose_RequestStruct = new LicenseServerIF_createSublicenseVerbose_RequestStruct();
			// Each setter fills one field of the struct. Their order here does not decide the
			// order in the message, since the serializer writes the whole struct.
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setName(name);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setUserid(userid);
			// expiredate is an int passed through as given; its encoding is set by the caller and
			// the server, not by this stub.
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setExpiredate(expiredate);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setWidth(width);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setHeight(height);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setNumberofpages(numberofpages);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setLicensetypename(licensetypename);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setPatterncategory(patterncategory);
			_myLicenseServerIF_createSublicenseVerbose_RequestStruct
					.setInfo(info);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_createSublicenseVerbose_createSublicenseVerbose_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_createSublicenseVerbose_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_createSublicenseVerbose_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_createSublicenseVerbose_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_createSublicenseVerbose_ResponseStruct) _responseObj;
			}
			// Uses the same result field name as createSublicense, so both operations hand back
			// the license string the same way.
			return _responseStruct.getLicense();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns a credit balance as an int from the reply's _return field, with no user named.
	 * Trace: opcode 12 is stored, and on the reply _readFirstBodyElement matches case 12 and calls
	 * _deserialize_getCreditBalance. That method decodes with the getCreditBalanceResponse
	 * serializer, and this method casts the stored struct and returns its _return value.
	 */
	public int getCreditBalance() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			_request.setOperationCode(getCreditBalance_OPCODE);
			LicenseServerIF_getCreditBalance_RequestStruct _myLicenseServerIF_getCreditBalance_RequestStruct = new LicenseServerIF_getCreditBalance_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getCreditBalance_getCreditBalance_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getCreditBalance_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getCreditBalance_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getCreditBalance_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getCreditBalance_ResponseStruct) _responseObj;
			}
			// This reply keeps the number in _return, while getCreditBalanceSpecific's reply keeps
			// it in returncode.
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends the message text and returns nothing. getMOTD, opcode 26, reads a value back through
	 * its own _return field.
	 */
	public void setMOTD(java.lang.String messageoftheday)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 13; the reply goes to _deserialize_setMOTD.
			_request.setOperationCode(setMOTD_OPCODE);
			LicenseServerIF_setMOTD_RequestStruct _myLicenseServerIF_setMOTD_RequestStruct = new LicenseServerIF_setMOTD_RequestStruct();
			// The text is sent as given, including an empty string or null.
			_myLicenseServerIF_setMOTD_RequestStruct
					.setMessageoftheday(messageoftheday);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setMOTD_setMOTD_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_setMOTD_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setMOTD_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setMOTD_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setMOTD_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setMOTD_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Same request shape as giveCredits (a user name and a count) and the same returncode int in
	 * the reply, but sent under opcode 14 and the addCredits element, so the two reach the server
	 * as different operations.
	 */
	public int addCredits(java.lang.String touser, int numberofcredits)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 14 selects _deserialize_addCredits and its response struct class.
			_request.setOperationCode(addCredits_OPCODE);
			LicenseServerIF_addCredits_RequestStruct _myLicenseServerIF_addCredits_RequestStruct = new LicenseServerIF_addCredits_RequestStruct();
			_myLicenseServerIF_addCredits_RequestStruct.setTouser(touser);
			_myLicenseServerIF_addCredits_RequestStruct
					.setNumberofcredits(numberofcredits);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_addCredits_addCredits_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_addCredits_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_addCredits_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_addCredits_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_addCredits_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_addCredits_ResponseStruct) _responseObj;
			}
			// The code is returned unchanged; callers decide what the value means.
			return _responseStruct.getReturncode();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the named user's balance. Unlike getCreditBalance, which reads _return, this reply
	 * carries the number in returncode.
	 */
	public int getCreditBalanceSpecific(java.lang.String user)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 15; decoded by _deserialize_getCreditBalanceSpecific.
			_request.setOperationCode(getCreditBalanceSpecific_OPCODE);
			LicenseServerIF_getCreditBalanceSpecific_RequestStruct _myLicenseServerIF_getCreditBalanceSpecific_RequestStruct = new LicenseServerIF_getCreditBalanceSpecific_RequestStruct();
			_myLicenseServerIF_getCreditBalanceSpecific_RequestStruct
					.setUser(user);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getCreditBalanceSpecific_getCreditBalanceSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getCreditBalanceSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getCreditBalanceSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getCreditBalanceSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getCreditBalanceSpecific_ResponseStruct) _responseObj;
			}
			// returncode is the balance field for this reply struct.
			return _responseStruct.getReturncode();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a user name and a new mail string together and returns nothing. The form without a
	 * user, setEmailAdress, is opcode 17.
	 */
	public void setEmailAdressSpecific(java.lang.String user,
			java.lang.String newmail) throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 16 routes the reply to _deserialize_setEmailAdressSpecific.
			_request.setOperationCode(setEmailAdressSpecific_OPCODE);
			LicenseServerIF_setEmailAdressSpecific_RequestStruct _myLicenseServerIF_setEmailAdressSpecific_RequestStruct = new LicenseServerIF_setEmailAdressSpecific_RequestStruct();
			// Both fields go into one struct. The user is set first, but the serializer decides
			// their order in the message.
			_myLicenseServerIF_setEmailAdressSpecific_RequestStruct
					.setUser(user);
			_myLicenseServerIF_setEmailAdressSpecific_RequestStruct
					.setNewmail(newmail);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setEmailAdressSpecific_setEmailAdressSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_setEmailAdressSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setEmailAdressSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setEmailAdressSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setEmailAdressSpecific_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends only the new mail string, with no user named, and returns nothing.
	 */
	public void setEmailAdress(java.lang.String newmail)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 17 selects _deserialize_setEmailAdress, whose serializer _initialize fetches
			// even though nothing is returned.
			_request.setOperationCode(setEmailAdress_OPCODE);
			LicenseServerIF_setEmailAdress_RequestStruct _myLicenseServerIF_setEmailAdress_RequestStruct = new LicenseServerIF_setEmailAdress_RequestStruct();
			_myLicenseServerIF_setEmailAdress_RequestStruct.setNewmail(newmail);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setEmailAdress_setEmailAdress_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_setEmailAdress_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setEmailAdress_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setEmailAdress_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setEmailAdress_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the email field for the named user, the same field name the no-argument
	 * getEmailAdress reads.
	 */
	public java.lang.String getEmailAdressSpecific(java.lang.String user)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 18; decoded by _deserialize_getEmailAdressSpecific.
			_request.setOperationCode(getEmailAdressSpecific_OPCODE);
			LicenseServerIF_getEmailAdressSpecific_RequestStruct _myLicenseServerIF_getEmailAdressSpecific_RequestStruct = new LicenseServerIF_getEmailAdressSpecific_RequestStruct();
			_myLicenseServerIF_getEmailAdressSpecific_RequestStruct
					.setUser(user);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getEmailAdressSpecific_getEmailAdressSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getEmailAdressSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getEmailAdressSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getEmailAdressSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getEmailAdressSpecific_ResponseStruct) _responseObj;
			}
			return _responseStruct.getEmail();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends one info string without a user and returns nothing. setInfoSpecific, opcode 27, adds a
	 * user name.
	 */
	public void setInfo(java.lang.String info) throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 19 routes the reply to _deserialize_setInfo.
			_request.setOperationCode(setInfo_OPCODE);
			LicenseServerIF_setInfo_RequestStruct _myLicenseServerIF_setInfo_RequestStruct = new LicenseServerIF_setInfo_RequestStruct();
			_myLicenseServerIF_setInfo_RequestStruct.setInfo(info);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setInfo_setInfo_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_setInfo_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setInfo_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setInfo_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setInfo_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setInfo_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a user name and the new level as a string and returns nothing. The level travels as
	 * text, matching the String that getUserLevel and getUserLevelSpecific return.
	 */
	public void setUserLevelSpecific(java.lang.String user,
			java.lang.String newlevel) throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 20; decoded by _deserialize_setUserLevelSpecific.
			_request.setOperationCode(setUserLevelSpecific_OPCODE);
			LicenseServerIF_setUserLevelSpecific_RequestStruct _myLicenseServerIF_setUserLevelSpecific_RequestStruct = new LicenseServerIF_setUserLevelSpecific_RequestStruct();
			_myLicenseServerIF_setUserLevelSpecific_RequestStruct.setUser(user);
			// newlevel is not checked against any set of values here.
			_myLicenseServerIF_setUserLevelSpecific_RequestStruct
					.setNewlevel(newlevel);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setUserLevelSpecific_setUserLevelSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_setUserLevelSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setUserLevelSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setUserLevelSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setUserLevelSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setUserLevelSpecific_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns a single String taken from the reply's _return field. The stub does no splitting or
	 * parsing of it.
	 */
	public java.lang.String getUserList() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 21 selects _deserialize_getUserList.
			_request.setOperationCode(getUserList_OPCODE);
			LicenseServerIF_getUserList_RequestStruct _myLicenseServerIF_getUserList_RequestStruct = new LicenseServerIF_getUserList_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getUserList_getUserList_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getUserList_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getUserList_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getUserList_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getUserList_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getUserList_ResponseStruct) _responseObj;
			}
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Looks up one license by its id string and returns the reply's license field.
	 */
	public java.lang.String getLicense(java.lang.String licenseid)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 22; decoded by _deserialize_getLicense.
			_request.setOperationCode(getLicense_OPCODE);
			LicenseServerIF_getLicense_RequestStruct _myLicenseServerIF_getLicense_RequestStruct = new LicenseServerIF_getLicense_RequestStruct();
			// The id is a String here, sent unchanged.
			_myLicenseServerIF_getLicense_RequestStruct.setLicenseid(licenseid);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getLicense_getLicense_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getLicense_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getLicense_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getLicense_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getLicense_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getLicense_ResponseStruct) _responseObj;
			}
			return _responseStruct.getLicense();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a target user and returns the userinfo field as one String.
	 */
	public java.lang.String getUserData(java.lang.String targetuser)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 23 routes the reply to _deserialize_getUserData.
			_request.setOperationCode(getUserData_OPCODE);
			LicenseServerIF_getUserData_RequestStruct _myLicenseServerIF_getUserData_RequestStruct = new LicenseServerIF_getUserData_RequestStruct();
			_myLicenseServerIF_getUserData_RequestStruct
					.setTargetuser(targetuser);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getUserData_getUserData_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getUserData_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getUserData_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getUserData_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getUserData_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getUserData_ResponseStruct) _responseObj;
			}
			// userinfo is specific to this reply struct; no other operation here reads it.
			return _responseStruct.getUserinfo();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the info field for the named user. The no-argument getInfo reads _return instead, so
	 * the two replies use different struct classes and field names.
	 */
	public java.lang.String getInfoSpecific(java.lang.String user)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 24; decoded by _deserialize_getInfoSpecific.
			_request.setOperationCode(getInfoSpecific_OPCODE);
			LicenseServerIF_getInfoSpecific_RequestStruct _myLicenseServerIF_getInfoSpecific_RequestStruct = new LicenseServerIF_getInfoSpecific_RequestStruct();
			_myLicenseServerIF_getInfoSpecific_RequestStruct.setUser(user);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getInfoSpecific_getInfoSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getInfoSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getInfoSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getInfoSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getInfoSpecific_ResponseStruct) _responseObj;
			}
			return _responseStruct.getInfo();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the log field as one String and takes no arguments. The whole value arrives in a
	 * single reply; this stub does not page or stream it.
	 */
	public java.lang.String getServerLog() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 25 selects _deserialize_getServerLog.
			_request.setOperationCode(getServerLog_OPCODE);
			LicenseServerIF_getServerLog_RequestStruct _myLicenseServerIF_getServerLog_RequestStruct = new LicenseServerIF_getServerLog_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getServerLog_getServerLog_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getServerLog_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getServerLog_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getServerLog_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getServerLog_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getServerLog_ResponseStruct) _responseObj;
			}
			return _responseStruct.getLog();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Takes no arguments and returns the reply's _return String.
	 */
	public java.lang.String getMOTD() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 26; decoded by _deserialize_getMOTD.
			_request.setOperationCode(getMOTD_OPCODE);
			LicenseServerIF_getMOTD_RequestStruct _myLicenseServerIF_getMOTD_RequestStruct = new LicenseServerIF_getMOTD_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getMOTD_getMOTD_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getMOTD_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getMOTD_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getMOTD_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getMOTD_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getMOTD_ResponseStruct) _responseObj;
			}
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends a user name and an info string and returns nothing.
	 */
	public void setInfoSpecific(java.lang.String user, java.lang.String info)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 27 routes the reply to _deserialize_setInfoSpecific.
			_request.setOperationCode(setInfoSpecific_OPCODE);
			LicenseServerIF_setInfoSpecific_RequestStruct _myLicenseServerIF_setInfoSpecific_RequestStruct = new LicenseServerIF_setInfoSpecific_RequestStruct();
			_myLicenseServerIF_setInfoSpecific_RequestStruct.setUser(user);
			_myLicenseServerIF_setInfoSpecific_RequestStruct.setInfo(info);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_setInfoSpecific_setInfoSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_setInfoSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_setInfoSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_setInfoSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_setInfoSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_setInfoSpecific_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends one license string and returns nothing. The request uses the deallocateSublicense
	 * element and struct, not addLicense's.
	 */
	public void deallocateSublicense(java.lang.String license)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 28 selects _deserialize_deallocateSublicense.
			_request.setOperationCode(deallocateSublicense_OPCODE);
			LicenseServerIF_deallocateSublicense_RequestStruct _myLicenseServerIF_deallocateSublicense_RequestStruct = new LicenseServerIF_deallocateSublicense_RequestStruct();
			_myLicenseServerIF_deallocateSublicense_RequestStruct
					.setLicense(license);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_deallocateSublicense_deallocateSublicense_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_deallocateSublicense_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_deallocateSublicense_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_deallocateSublicense_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_deallocateSublicense_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends fromuser and a count and returns returncode. The field is named fromuser here, while
	 * giveCredits and addCredits use touser, so each request struct has its own setter.
	 */
	public int takeCredits(java.lang.String fromuser, int numberofcredits)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 29; decoded by _deserialize_takeCredits.
			_request.setOperationCode(takeCredits_OPCODE);
			LicenseServerIF_takeCredits_RequestStruct _myLicenseServerIF_takeCredits_RequestStruct = new LicenseServerIF_takeCredits_RequestStruct();
			_myLicenseServerIF_takeCredits_RequestStruct.setFromuser(fromuser);
			// The count is sent as given; this side does not compare it with any balance.
			_myLicenseServerIF_takeCredits_RequestStruct
					.setNumberofcredits(numberofcredits);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_takeCredits_takeCredits_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_takeCredits_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_takeCredits_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_takeCredits_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_takeCredits_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_takeCredits_ResponseStruct) _responseObj;
			}
			return _responseStruct.getReturncode();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Takes no arguments and returns the license field of the reply.
	 */
	public java.lang.String getLicenseList() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 30 routes the reply to _deserialize_getLicenseList.
			_request.setOperationCode(getLicenseList_OPCODE);
			LicenseServerIF_getLicenseList_RequestStruct _myLicenseServerIF_getLicenseList_RequestStruct = new LicenseServerIF_getLicenseList_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getLicenseList_getLicenseList_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getLicenseList_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getLicenseList_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getLicenseList_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getLicenseList_ResponseStruct) _responseObj;
			}
			return _responseStruct.getLicense();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Returns the userlevelstring field for the named user, the same field name getUserLevel reads
	 * without a user.
	 */
	public java.lang.String getUserLevelSpecific(java.lang.String user)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 31; decoded by _deserialize_getUserLevelSpecific.
			_request.setOperationCode(getUserLevelSpecific_OPCODE);
			LicenseServerIF_getUserLevelSpecific_RequestStruct _myLicenseServerIF_getUserLevelSpecific_RequestStruct = new LicenseServerIF_getUserLevelSpecific_RequestStruct();
			_myLicenseServerIF_getUserLevelSpecific_RequestStruct.setUser(user);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getUserLevelSpecific_getUserLevelSpecific_QNAME);
			_bodyBlock
					.setValue(_myLicenseServerIF_getUserLevelSpecific_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getUserLevelSpecific_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getUserLevelSpecific_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getUserLevelSpecific_ResponseStruct) _responseObj;
			}
			return _responseStruct.getUserlevelstring();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Takes no arguments and returns the reply's _return String without interpreting it.
	 */
	public java.lang.String getStatistics() throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 32 selects _deserialize_getStatistics.
			_request.setOperationCode(getStatistics_OPCODE);
			LicenseServerIF_getStatistics_RequestStruct _myLicenseServerIF_getStatistics_RequestStruct = new LicenseServerIF_getStatistics_RequestStruct();
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_getStatistics_getStatistics_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_getStatistics_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_getStatistics_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_getStatistics_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_getStatistics_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_getStatistics_ResponseStruct) _responseObj;
			}
			return _responseStruct.get_return();
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Sends four strings (user, email, info and level) in one struct and returns nothing.
	 */
	public void addUser(java.lang.String user, java.lang.String email,
			java.lang.String info, java.lang.String level)
			throws java.rmi.RemoteException
	{
		try
		{
			com.sun.xml.rpc.client.StreamingSenderState _state = _start(_handlerChain);
			com.sun.xml.rpc.soap.message.InternalSOAPMessage _request = _state
					.getRequest();
			// Opcode 33, the highest value; decoded by _deserialize_addUser.
			_request.setOperationCode(addUser_OPCODE);
			LicenseServerIF_addUser_RequestStruct _myLicenseServerIF_addUser_RequestStruct = new LicenseServerIF_addUser_RequestStruct();
			// All four setters run before the struct is attached. Null or empty values are passed
			// to the serializer unchecked.
			_myLicenseServerIF_addUser_RequestStruct.setUser(user);
			_myLicenseServerIF_addUser_RequestStruct.setEmail(email);
			_myLicenseServerIF_addUser_RequestStruct.setInfo(info);
			_myLicenseServerIF_addUser_RequestStruct.setLevel(level);
			com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
				ns1_addUser_addUser_QNAME);
			_bodyBlock.setValue(_myLicenseServerIF_addUser_RequestStruct);
			_bodyBlock
					.setSerializer(ns1_myLicenseServerIF_addUser_RequestStruct_SOAPSerializer);
			_request.setBody(_bodyBlock);
			_state.getMessageContext().setProperty(
				"http.soap.action", "");
			_send(
				(java.lang.String) _getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY),
				_state);
			java.lang.Object _responseObj = _state.getResponse().getBody()
					.getValue();
			LicenseServerIF_addUser_ResponseStruct _responseStruct;
			if (_responseObj instanceof com.sun.xml.rpc.encoding.SOAPDeserializationState)
			{
				_responseStruct = (LicenseServerIF_addUser_ResponseStruct) ((com.sun.xml.rpc.encoding.SOAPDeserializationState) _responseObj)
						.getInstance();
			}
			else
			{
				_responseStruct = (LicenseServerIF_addUser_ResponseStruct) _responseObj;
			}
			return;
		}
		catch (java.rmi.RemoteException ex)
		{
			throw ex;
		}
		catch (javax.xml.rpc.JAXRPCException ex)
		{
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
		catch (java.lang.Exception ex)
		{
			if (ex instanceof java.lang.RuntimeException)
			{
				throw (java.lang.RuntimeException) ex;
			}
			throw new java.rmi.RemoteException(ex.getMessage(), ex);
		}
	}

	/**
	 * Decodes the first body element of a reply. It dispatches on the opcode stored on the request
	 * rather than on anything in the reply, so the decoder it picks always belongs to the
	 * operation that was sent. Each case delegates to one _deserialize_ method, which leaves the
	 * decoded value on the response for the public method to read.
	 */
	protected void _readFirstBodyElement(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		// The public method set this opcode before _send. Reading it back links the reply to the
		// call that produced it.
		int opcode = state.getRequest().getOperationCode();
		switch (opcode)
		{
			// Each label is one of the opcode constants, so the order of cases does not matter,
			// but every constant needs its own case.
			case createSublicense_OPCODE:
				_deserialize_createSublicense(reader, deser, state);
				break;
			case giveCredits_OPCODE:
				_deserialize_giveCredits(reader, deser, state);
				break;
			case getInfo_OPCODE:
				_deserialize_getInfo(reader, deser, state);
				break;
			case getUserLevel_OPCODE:
				_deserialize_getUserLevel(reader, deser, state);
				break;
			case deleteUser_OPCODE:
				_deserialize_deleteUser(reader, deser, state);
				break;
			case getLicenseListSpecific_OPCODE:
				_deserialize_getLicenseListSpecific(reader, deser, state);
				break;
			case deleteAllData_OPCODE:
				_deserialize_deleteAllData(reader, deser, state);
				break;
			case getLicenseServerVersion_OPCODE:
				_deserialize_getLicenseServerVersion(reader, deser, state);
				break;
			case addLicense_OPCODE:
				_deserialize_addLicense(reader, deser, state);
				break;
			case getEmailAdress_OPCODE:
				_deserialize_getEmailAdress(reader, deser, state);
				break;
			case deleteServerLog_OPCODE:
				_deserialize_deleteServerLog(reader, deser, state);
				break;
			case createSublicenseVerbose_OPCODE:
				_deserialize_createSublicenseVerbose(reader, deser, state);
				break;
			case getCreditBalance_OPCODE:
				_deserialize_getCreditBalance(reader, deser, state);
				break;
			case setMOTD_OPCODE:
				_deserialize_setMOTD(reader, deser, state);
				break;
			case addCredits_OPCODE:
				_deserialize_addCredits(reader, deser, state);
				break;
			case getCreditBalanceSpecific_OPCODE:
				_deserialize_getCreditBalanceSpecific(reader, deser, state);
				break;
			case setEmailAdressSpecific_OPCODE:
				_deserialize_setEmailAdressSpecific(reader, deser, state);
				break;
			case setEmailAdress_OPCODE:
				_deserialize_setEmailAdress(reader, deser, state);
				break;
			case getEmailAdressSpecific_OPCODE:
				_deserialize_getEmailAdressSpecific(reader, deser, state);
				break;
			case setInfo_OPCODE:
				_deserialize_setInfo(reader, deser, state);
				break;
			case setUserLevelSpecific_OPCODE:
				_deserialize_setUserLevelSpecific(reader, deser, state);
				break;
			case getUserList_OPCODE:
				_deserialize_getUserList(reader, deser, state);
				break;
			case getLicense_OPCODE:
				_deserialize_getLicense(reader, deser, state);
				break;
			case getUserData_OPCODE:
				_deserialize_getUserData(reader, deser, state);
				break;
			case getInfoSpecific_OPCODE:
				_deserialize_getInfoSpecific(reader, deser, state);
				break;
			case getServerLog_OPCODE:
				_deserialize_getServerLog(reader, deser, state);
				break;
			case getMOTD_OPCODE:
				_deserialize_getMOTD(reader, deser, state);
				break;
			case setInfoSpecific_OPCODE:
				_deserialize_setInfoSpecific(reader, deser, state);
				break;
			case deallocateSublicense_OPCODE:
				_deserialize_deallocateSublicense(reader, deser, state);
				break;
			case takeCredits_OPCODE:
				_deserialize_takeCredits(reader, deser, state);
				break;
			case getLicenseList_OPCODE:
				_deserialize_getLicenseList(reader, deser, state);
				break;
			case getUserLevelSpecific_OPCODE:
				_deserialize_getUserLevelSpecific(reader, deser, state);
				break;
			case getStatistics_OPCODE:
				_deserialize_getStatistics(reader, deser, state);
				break;
			case addUser_OPCODE:
				_deserialize_addUser(reader, deser, state);
				break;
			// Reached only for an opcode with no case, which none of the public methods here sets.
			// The opcode is passed as text alongside the message key.
			default:
				throw new com.sun.xml.rpc.client.SenderException(
						"sender.response.unrecognizedOperation", java.lang.Integer
								.toString(opcode));
		}
	}

	/**
	 * Decodes the reply with the createSublicense response serializer, which expects the
	 * createSublicenseResponse element, and stores the result as the response body under that same
	 * name. The value stored may be the finished struct or a deserialization state;
	 * createSublicense handles both.
	 */
	private void _deserialize_createSublicense(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		// The element QName and the serializer must belong to the same operation; a mismatch would
		// decode into the wrong struct class.
		java.lang.Object _returnValue = ns1_myLicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_createSublicense_createSublicenseResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_createSublicense_createSublicenseResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		// Replacing the response body here is what createSublicense later reads through
		// getResponse().getBody().getValue().
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 1: reads giveCreditsResponse into the struct whose returncode giveCredits
	 * returns, and sets it as the response body.
	 */
	private void _deserialize_giveCredits(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer
				.deserialize(ns1_giveCredits_giveCreditsResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_giveCredits_giveCreditsResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 2: reads getInfoResponse and stores it for getInfo, which returns its
	 * _return field.
	 */
	private void _deserialize_getInfo(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getInfo_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getInfo_getInfoResponse_QNAME, reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getInfo_getInfoResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 3: reads getUserLevelResponse into the struct holding userlevelstring.
	 */
	private void _deserialize_getUserLevel(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getUserLevel_getUserLevelResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getUserLevel_getUserLevelResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 4. deleteUser returns nothing, but the reply must still be decoded and
	 * stored so that deleteUser can read and cast it.
	 */
	private void _deserialize_deleteUser(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_deleteUser_ResponseStruct_SOAPSerializer
				.deserialize(ns1_deleteUser_deleteUserResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_deleteUser_deleteUserResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 5: reads getLicenseListSpecificResponse into the struct whose license
	 * field getLicenseListSpecific returns.
	 */
	private void _deserialize_getLicenseListSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getLicenseListSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_getLicenseListSpecific_getLicenseListSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getLicenseListSpecific_getLicenseListSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 6: stores the decoded deleteAllData reply, which deleteAllData only
	 * casts.
	 */
	private void _deserialize_deleteAllData(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_deleteAllData_ResponseStruct_SOAPSerializer
				.deserialize(ns1_deleteAllData_deleteAllDataResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_deleteAllData_deleteAllDataResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 7: reads getLicenseServerVersionResponse and stores it for its _return
	 * field.
	 */
	private void _deserialize_getLicenseServerVersion(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getLicenseServerVersion_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_getLicenseServerVersion_getLicenseServerVersionResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getLicenseServerVersion_getLicenseServerVersionResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 8: stores the decoded addLicense reply under the addLicenseResponse name.
	 */
	private void _deserialize_addLicense(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_addLicense_ResponseStruct_SOAPSerializer
				.deserialize(ns1_addLicense_addLicenseResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_addLicense_addLicenseResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 9: reads getEmailAdressResponse into the struct holding the email field.
	 */
	private void _deserialize_getEmailAdress(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getEmailAdress_getEmailAdressResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getEmailAdress_getEmailAdressResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 10: stores the decoded deleteServerLog reply, which carries nothing
	 * returned to the caller.
	 */
	private void _deserialize_deleteServerLog(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer
				.deserialize(ns1_deleteServerLog_deleteServerLogResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_deleteServerLog_deleteServerLogResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 11: uses its own response serializer rather than createSublicense's,
	 * although both replies expose a license field.
	 */
	private void _deserialize_createSublicenseVerbose(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_createSublicenseVerbose_createSublicenseVerboseResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_createSublicenseVerbose_createSublicenseVerboseResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 12: reads getCreditBalanceResponse, whose _return field becomes
	 * getCreditBalance's int.
	 */
	private void _deserialize_getCreditBalance(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getCreditBalance_getCreditBalanceResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getCreditBalance_getCreditBalanceResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 13: stores the decoded setMOTD reply under setMOTDResponse.
	 */
	private void _deserialize_setMOTD(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setMOTD_ResponseStruct_SOAPSerializer
				.deserialize(ns1_setMOTD_setMOTDResponse_QNAME, reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setMOTD_setMOTDResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 14: reads addCreditsResponse into the struct whose returncode addCredits
	 * returns.
	 */
	private void _deserialize_addCredits(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_addCredits_ResponseStruct_SOAPSerializer
				.deserialize(ns1_addCredits_addCreditsResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_addCredits_addCreditsResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 15: reads getCreditBalanceSpecificResponse, which keeps the balance in
	 * returncode.
	 */
	private void _deserialize_getCreditBalanceSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_getCreditBalanceSpecific_getCreditBalanceSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getCreditBalanceSpecific_getCreditBalanceSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 16: stores the decoded setEmailAdressSpecific reply for the cast in
	 * setEmailAdressSpecific.
	 */
	private void _deserialize_setEmailAdressSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setEmailAdressSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_setEmailAdressSpecific_setEmailAdressSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setEmailAdressSpecific_setEmailAdressSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 17: stores the decoded setEmailAdress reply, which is read and cast but
	 * not returned.
	 */
	private void _deserialize_setEmailAdress(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer
				.deserialize(ns1_setEmailAdress_setEmailAdressResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setEmailAdress_setEmailAdressResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 18: reads getEmailAdressSpecificResponse into the struct holding email.
	 */
	private void _deserialize_getEmailAdressSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_getEmailAdressSpecific_getEmailAdressSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getEmailAdressSpecific_getEmailAdressSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 19: stores the decoded setInfo reply under setInfoResponse.
	 */
	private void _deserialize_setInfo(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setInfo_ResponseStruct_SOAPSerializer
				.deserialize(ns1_setInfo_setInfoResponse_QNAME, reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setInfo_setInfoResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 20: stores the decoded setUserLevelSpecific reply.
	 */
	private void _deserialize_setUserLevelSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_setUserLevelSpecific_setUserLevelSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setUserLevelSpecific_setUserLevelSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 21: reads getUserListResponse, whose _return string getUserList returns.
	 */
	private void _deserialize_getUserList(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getUserList_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getUserList_getUserListResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getUserList_getUserListResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 22: reads getLicenseResponse into the struct holding license.
	 */
	private void _deserialize_getLicense(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getLicense_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getLicense_getLicenseResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getLicense_getLicenseResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 23: reads getUserDataResponse into the struct holding userinfo.
	 */
	private void _deserialize_getUserData(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getUserData_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getUserData_getUserDataResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getUserData_getUserDataResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 24: reads getInfoSpecificResponse into the struct holding info.
	 */
	private void _deserialize_getInfoSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getInfoSpecific_getInfoSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getInfoSpecific_getInfoSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 25: reads getServerLogResponse into the struct holding log. The whole log
	 * is decoded in this one step.
	 */
	private void _deserialize_getServerLog(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getServerLog_getServerLogResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getServerLog_getServerLogResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 26: reads getMOTDResponse and stores it for its _return field.
	 */
	private void _deserialize_getMOTD(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getMOTD_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getMOTD_getMOTDResponse_QNAME, reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getMOTD_getMOTDResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 27: stores the decoded setInfoSpecific reply.
	 */
	private void _deserialize_setInfoSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_setInfoSpecific_ResponseStruct_SOAPSerializer
				.deserialize(ns1_setInfoSpecific_setInfoSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_setInfoSpecific_setInfoSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 28: stores the decoded deallocateSublicense reply under its own response
	 * name.
	 */
	private void _deserialize_deallocateSublicense(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer
				.deserialize(ns1_deallocateSublicense_deallocateSublicenseResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_deallocateSublicense_deallocateSublicenseResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 29: reads takeCreditsResponse into the struct whose returncode
	 * takeCredits returns.
	 */
	private void _deserialize_takeCredits(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer
				.deserialize(ns1_takeCredits_takeCreditsResponse_QNAME, reader,
					deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_takeCredits_takeCreditsResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 30: reads getLicenseListResponse into the struct holding license.
	 */
	private void _deserialize_getLicenseList(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getLicenseList_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getLicenseList_getLicenseListResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getLicenseList_getLicenseListResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 31: reads getUserLevelSpecificResponse into the struct holding
	 * userlevelstring.
	 */
	private void _deserialize_getUserLevelSpecific(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer
				.deserialize(
					ns1_getUserLevelSpecific_getUserLevelSpecificResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getUserLevelSpecific_getUserLevelSpecificResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 32: reads getStatisticsResponse and stores it for its _return field.
	 */
	private void _deserialize_getStatistics(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer
				.deserialize(ns1_getStatistics_getStatisticsResponse_QNAME,
					reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_getStatistics_getStatisticsResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Decoder for opcode 33: stores the decoded addUser reply under addUserResponse.
	 */
	private void _deserialize_addUser(
			com.sun.xml.rpc.streaming.XMLReader reader,
			com.sun.xml.rpc.encoding.SOAPDeserializationContext deser,
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		java.lang.Object _returnValue = ns1_myLicenseServerIF_addUser_ResponseStruct_SOAPSerializer
				.deserialize(ns1_addUser_addUserResponse_QNAME, reader, deser);
		com.sun.xml.rpc.soap.message.SOAPBlockInfo _bodyBlock = new com.sun.xml.rpc.soap.message.SOAPBlockInfo(
			ns1_addUser_addUserResponse_QNAME);
		_bodyBlock.setValue(_returnValue);
		state.getResponse().setBody(_bodyBlock);
	}

	/**
	 * Declares SOAP encoding for the envelope. This is the same URI _initialize passes when it
	 * asks the registry for every serializer, so the message encoding and the serializers agree.
	 */
	public java.lang.String _getDefaultEnvelopeEncodingStyle()
	{
		return "http://schemas.xmlsoap.org/soap/encoding/";
	}

	/**
	 * Returns an empty string, unlike the default style above, which names SOAP encoding.
	 */
	public java.lang.String _getImplicitEnvelopeEncodingStyle()
	{
		return "";
	}

	/**
	 * Reports the same SOAP encoding URI as the envelope default; the value is fixed because
	 * _setEncodingStyle refuses changes.
	 */
	public java.lang.String _getEncodingStyle()
	{
		return "http://schemas.xmlsoap.org/soap/encoding/";
	}

	/**
	 * Always throws UnsupportedOperationException, so the encoding style stays tied to the
	 * serializers fetched in _initialize.
	 */
	public void _setEncodingStyle(java.lang.String encodingStyle)
	{
		throw new java.lang.UnsupportedOperationException(
				"cannot set encoding style");
	}

	/**
	 * Returns the shared static array itself, not a copy, so callers must not modify it.
	 */
	protected java.lang.String[] _getNamespaceDeclarations()
	{
		return myNamespace_declarations;
	}

	/**
	 * Returns the shared zero-length array, so the stub reports no understood headers.
	 */
	public javax.xml.namespace.QName[] _getUnderstoodHeaders()
	{
		return understoodHeaderNames;
	}

	/**
	 * Adds nothing before handler processing; it only delegates to the base behaviour.
	 */
	protected void _preHandlingHook(
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		super ._preHandlingHook(state);
	}

	/**
	 * Returns the base class result unchanged, so the outcome is decided entirely by StubBase.
	 */
	protected boolean _preRequestSendingHook(
			com.sun.xml.rpc.client.StreamingSenderState state) throws Exception
	{
		boolean revalidateFlag = false;
		boolean _result = super ._preRequestSendingHook(state);
		return _result;
	}

	/**
	 * Fetches one request and one response serializer for each operation, 68 in all, from the
	 * registry by SOAP encoding URI, Java class and type QName. It must run before any operation,
	 * because the public methods attach these fields to outgoing blocks and the _deserialize_
	 * methods call deserialize on them. Each assignment stands alone, so their order does not
	 * matter.
	 */
	public void _initialize(
			com.sun.xml.rpc.encoding.InternalTypeMappingRegistry registry)
			throws Exception
	{
		// Lets StubBase initialize itself with the same registry before this class fetches its own
		// serializers.
		super ._initialize(registry);
		// The registry result is cast to CombinedSerializer, the field type, which setSerializer
		// receives and the _deserialize_ methods use. A registry entry of another type fails here
		// with ClassCastException.
		ns1_myLicenseServerIF_getEmailAdressSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getEmailAdressSpecific_RequestStruct.class,
					ns1_getEmailAdressSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_getEmailAdressSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getEmailAdressSpecific_ResponseStruct.class,
					ns1_getEmailAdressSpecificResponse_TYPE_QNAME);
		// The setEmailAdress response serializer is needed even though setEmailAdress returns
		// nothing, because its reply is still decoded and cast.
		ns1_myLicenseServerIF_setEmailAdress_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setEmailAdress_ResponseStruct.class,
					ns1_setEmailAdressResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getServerLog_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getServerLog_RequestStruct.class,
					ns1_getServerLog_TYPE_QNAME);
		ns1_myLicenseServerIF_getServerLog_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getServerLog_ResponseStruct.class,
					ns1_getServerLogResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicense_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicense_RequestStruct.class,
					ns1_getLicense_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseListSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseListSpecific_ResponseStruct.class,
					ns1_getLicenseListSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_setEmailAdressSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setEmailAdressSpecific_ResponseStruct.class,
					ns1_setEmailAdressSpecificResponse_TYPE_QNAME);
		// The class and the type QName must describe the same struct, here the nine-field request
		// struct under the createSublicenseVerbose type.
		ns1_myLicenseServerIF_createSublicenseVerbose_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_createSublicenseVerbose_RequestStruct.class,
					ns1_createSublicenseVerbose_TYPE_QNAME);
		ns1_myLicenseServerIF_addUser_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addUser_ResponseStruct.class,
					ns1_addUserResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_addCredits_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addCredits_ResponseStruct.class,
					ns1_addCreditsResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getEmailAdress_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getEmailAdress_RequestStruct.class,
					ns1_getEmailAdress_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteServerLog_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteServerLog_ResponseStruct.class,
					ns1_deleteServerLogResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserLevelSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserLevelSpecific_RequestStruct.class,
					ns1_getUserLevelSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_getMOTD_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getMOTD_ResponseStruct.class,
					ns1_getMOTDResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getInfoSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getInfoSpecific_RequestStruct.class,
					ns1_getInfoSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_takeCredits_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_takeCredits_RequestStruct.class,
					ns1_takeCredits_TYPE_QNAME);
		ns1_myLicenseServerIF_getInfo_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getInfo_RequestStruct.class,
					ns1_getInfo_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseList_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseList_ResponseStruct.class,
					ns1_getLicenseListResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_createSublicenseVerbose_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_createSublicenseVerbose_ResponseStruct.class,
					ns1_createSublicenseVerboseResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseServerVersion_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseServerVersion_RequestStruct.class,
					ns1_getLicenseServerVersion_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseServerVersion_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseServerVersion_ResponseStruct.class,
					ns1_getLicenseServerVersionResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getCreditBalanceSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getCreditBalanceSpecific_RequestStruct.class,
					ns1_getCreditBalanceSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_setEmailAdressSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setEmailAdressSpecific_RequestStruct.class,
					ns1_setEmailAdressSpecific_TYPE_QNAME);
		// The createSublicense request and response lookups appear far apart in this list; only
		// the field each one is assigned to links it to its operation.
		ns1_myLicenseServerIF_createSublicense_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_createSublicense_RequestStruct.class,
					ns1_createSublicense_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteAllData_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteAllData_ResponseStruct.class,
					ns1_deleteAllDataResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_setUserLevelSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setUserLevelSpecific_RequestStruct.class,
					ns1_setUserLevelSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserData_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserData_ResponseStruct.class,
					ns1_getUserDataResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getStatistics_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getStatistics_ResponseStruct.class,
					ns1_getStatisticsResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserLevelSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserLevelSpecific_ResponseStruct.class,
					ns1_getUserLevelSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_setMOTD_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setMOTD_ResponseStruct.class,
					ns1_setMOTDResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getCreditBalanceSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getCreditBalanceSpecific_ResponseStruct.class,
					ns1_getCreditBalanceSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteAllData_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteAllData_RequestStruct.class,
					ns1_deleteAllData_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserData_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserData_RequestStruct.class,
					ns1_getUserData_TYPE_QNAME);
		ns1_myLicenseServerIF_setMOTD_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setMOTD_RequestStruct.class,
					ns1_setMOTD_TYPE_QNAME);
		ns1_myLicenseServerIF_deallocateSublicense_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deallocateSublicense_ResponseStruct.class,
					ns1_deallocateSublicenseResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_addLicense_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addLicense_ResponseStruct.class,
					ns1_addLicenseResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserLevel_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserLevel_RequestStruct.class,
					ns1_getUserLevel_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteUser_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteUser_ResponseStruct.class,
					ns1_deleteUserResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getInfo_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getInfo_ResponseStruct.class,
					ns1_getInfoResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserList_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserList_RequestStruct.class,
					ns1_getUserList_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteServerLog_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteServerLog_RequestStruct.class,
					ns1_deleteServerLog_TYPE_QNAME);
		ns1_myLicenseServerIF_deallocateSublicense_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deallocateSublicense_RequestStruct.class,
					ns1_deallocateSublicense_TYPE_QNAME);
		ns1_myLicenseServerIF_giveCredits_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_giveCredits_RequestStruct.class,
					ns1_giveCredits_TYPE_QNAME);
		ns1_myLicenseServerIF_setEmailAdress_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setEmailAdress_RequestStruct.class,
					ns1_setEmailAdress_TYPE_QNAME);
		ns1_myLicenseServerIF_getCreditBalance_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getCreditBalance_ResponseStruct.class,
					ns1_getCreditBalanceResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getMOTD_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getMOTD_RequestStruct.class,
					ns1_getMOTD_TYPE_QNAME);
		ns1_myLicenseServerIF_getUserList_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserList_ResponseStruct.class,
					ns1_getUserListResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_setInfo_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setInfo_ResponseStruct.class,
					ns1_setInfoResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_takeCredits_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_takeCredits_ResponseStruct.class,
					ns1_takeCreditsResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicense_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicense_ResponseStruct.class,
					ns1_getLicenseResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getEmailAdress_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getEmailAdress_ResponseStruct.class,
					ns1_getEmailAdressResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_giveCredits_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_giveCredits_ResponseStruct.class,
					ns1_giveCreditsResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_addUser_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addUser_RequestStruct.class,
					ns1_addUser_TYPE_QNAME);
		ns1_myLicenseServerIF_setInfoSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setInfoSpecific_RequestStruct.class,
					ns1_setInfoSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseList_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseList_RequestStruct.class,
					ns1_getLicenseList_TYPE_QNAME);
		ns1_myLicenseServerIF_deleteUser_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_deleteUser_RequestStruct.class,
					ns1_deleteUser_TYPE_QNAME);
		ns1_myLicenseServerIF_getStatistics_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getStatistics_RequestStruct.class,
					ns1_getStatistics_TYPE_QNAME);
		ns1_myLicenseServerIF_createSublicense_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_createSublicense_ResponseStruct.class,
					ns1_createSublicenseResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getCreditBalance_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getCreditBalance_RequestStruct.class,
					ns1_getCreditBalance_TYPE_QNAME);
		ns1_myLicenseServerIF_setInfoSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setInfoSpecific_ResponseStruct.class,
					ns1_setInfoSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_setUserLevelSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setUserLevelSpecific_ResponseStruct.class,
					ns1_setUserLevelSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_getLicenseListSpecific_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer(
					"http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getLicenseListSpecific_RequestStruct.class,
					ns1_getLicenseListSpecific_TYPE_QNAME);
		ns1_myLicenseServerIF_setInfo_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_setInfo_RequestStruct.class,
					ns1_setInfo_TYPE_QNAME);
		ns1_myLicenseServerIF_addCredits_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addCredits_RequestStruct.class,
					ns1_addCredits_TYPE_QNAME);
		ns1_myLicenseServerIF_getInfoSpecific_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getInfoSpecific_ResponseStruct.class,
					ns1_getInfoSpecificResponse_TYPE_QNAME);
		ns1_myLicenseServerIF_addLicense_RequestStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_addLicense_RequestStruct.class,
					ns1_addLicense_TYPE_QNAME);
		// Last of the 68 lookups. A new operation needs both of its lookups added here, as well as
		// its fields, opcode, method, decoder and switch case.
		ns1_myLicenseServerIF_getUserLevel_ResponseStruct_SOAPSerializer = (com.sun.xml.rpc.encoding.CombinedSerializer) registry
				.getSerializer("http://schemas.xmlsoap.org/soap/encoding/",
					LicenseServerIF_getUserLevel_ResponseStruct.class,
					ns1_getUserLevelResponse_TYPE_QNAME);
	}

}
