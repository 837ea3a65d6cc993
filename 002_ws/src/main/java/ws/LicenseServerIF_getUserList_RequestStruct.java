/*
 * Holds no fields; its serializer reads and writes an empty element.
 */
package ws;

public class LicenseServerIF_getUserList_RequestStruct {
}
