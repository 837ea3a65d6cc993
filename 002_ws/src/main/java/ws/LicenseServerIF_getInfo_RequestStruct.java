/*
 * Empty struct with no fields, written as an element without children.
 */
package ws;

public class LicenseServerIF_getInfo_RequestStruct {}
