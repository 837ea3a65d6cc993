/*
 * Memberless struct for a response that carries no values.
 */
package ws;

public class LicenseServerIF_setUserLevelSpecific_ResponseStruct {
}
