/*
 * Builds the base names of the four native libraries, choosing one suffix on OS X and another on
 * every other system. It can also add the platform prefix and extension for a full file name.
 */
package com.belravan.afp;

import com.belravan.sdk.common.OS;

/**
 * Object that contains file names for each individual Afp library, chosen
 * by the operating system.
 *
 */
public class AfpLibNames {

    public static final int DOCUMENT_ID = 0;
    public static final int LICENSE_ID = 1;
    public static final int PRINT_ID = 2;
    public static final int PORTABILITY_ID = 3;

    /**
     * Each listed id either sets libName or throws, so the empty initial value is never returned.
     * The JNA interfaces pass this bare name to Native.loadLibrary, which adds the prefix and
     * extension itself.
     */
    public static String getLibName(int libID) {
        String libName = "";
        switch(libID) {
            case DOCUMENT_ID:
                libName = AfpDocumentNativeName();
                break;
            case LICENSE_ID:
                libName = AfpLicenseNativeName();
                break;
            case PRINT_ID:
                libName = AfpPrintNativeName();
                break;
            case PORTABILITY_ID:
                libName = AfpPortabilityNativeName();
                break;
            default:
                throw new IllegalArgumentException(
                        "Illegal libID argument."
                        + "  libID was " + libID
                        + " but should be one of: "
                        + "AfpLibNames.DOCUMENT_ID, "
                        + "AfpLibNames.LICENSE_ID, "
                        + "AfpLibNames.PRINT_ID, or "
                        + "AfpLibNames.PORTABILITY_ID."
                        );
        }

        return libName;
    }

    public static String getLibFilename(int libID) {
        boolean isOSX = OS.isOSX();
        String libFilename = (isOSX ? "lib" : "") +
            getLibName(libID) +
            (isOSX ? ".dylib" : ".dll");

        return libFilename;
    }

    /**
     * The four builders make the same OS choice of suffix, so a change to one suffix must be
     * repeated in all four to keep the libraries matched.
     */
    private static String AfpDocumentNativeName() {
        String name = "afpdocument_";
        name += OS.isOSX() ? "darwin_dyn_2.5.0.0_3" : "win32_dyn_2.5.0.0_20";

        return name;
    }

    private static String AfpLicenseNativeName() {
        String name = "afplicense_";
        name += OS.isOSX() ? "darwin_dyn_2.5.0.0_3" : "win32_dyn_2.5.0.0_20";

        return name;
    }

    private static String AfpPrintNativeName() {
        String name = "afpprint_";
        name += OS.isOSX() ? "darwin_dyn_2.5.0.0_3" : "win32_dyn_2.5.0.0_20";

        return name;
    }

    private static String AfpPortabilityNativeName() {
        String name = "afpportability_";
        name += OS.isOSX() ? "darwin_dyn_2.5.0.0_3" : "win32_dyn_2.5.0.0_20";

        return name;
    }
}
