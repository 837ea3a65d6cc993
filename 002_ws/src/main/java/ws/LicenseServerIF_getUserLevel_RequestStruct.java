/*
 * Empty request type with no members, so a getUserLevel request carries no data.
 */
package ws;

public class LicenseServerIF_getUserLevel_RequestStruct {
}
