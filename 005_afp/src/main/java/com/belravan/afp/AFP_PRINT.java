/*
 * Binds the native print library through JNA, loaded on the first read of INSTANCE. A printer list
 * from afdPrinterListCreate is queried by index for names, qualification and the default printer,
 * then released with afdPrinterListDestroy. The print and export calls take a document file name,
 * a printer name or source and destination directories, and a license array built with
 * AFP_LICENSE.licCreateArray.
 */
package com.belravan.afp;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

public interface AFP_PRINT extends Library {

    public static final AFP_PRINT INSTANCE = Native.loadLibrary(
            AfpLibNames.getLibName(AfpLibNames.PRINT_ID),
            AFP_PRINT.class);

    public static class PRINTER_LIST extends AFP_DOCUMENT.HANDLE { byte _1; }

    PRINTER_LIST afdPrinterListCreate();
    void afdPrinterListDestroy(PointerByReference printerList);
    int afdPrintGetNumberofPrinters(Pointer printerList);
    /**
     * Indexes are bounded by afdPrintGetNumberofPrinters. JNA copies the returned native string
     * into a new Java String.
     */
    String afdPrintGetNameReference(Pointer printerList, int index);
    boolean afdPrintIsQualified(Pointer printerList, int index, String printerName);
    int afdPrintGetDefaultPrinter(Pointer printerList);
    int afdPrint(String documentFileName, int pageLimit, int option, String printerName, AFP_LICENSE.LICENSE_ARRAY licenseArray, int copies);
    int afdPrintSpecified(String fileName, int mediaSize, int pageStart, int pageDepth, int pageInterval, int option, String printerName, AFP_LICENSE.LICENSE_ARRAY licenseArray, int copies);
    int afdPrintGeneratePDF(String fileName, int pageStart, int pageDepth, int mediaWidthInMM, int mediaHeightInMM, String sourceDir, String destDir, AFP_LICENSE.LICENSE_ARRAY licenseArray, int option);
    int afdPrintGeneratePostscript(String fileName, int pageStart, int pageDepth, int mediaSize, int pageInterval, String sourceDir, String destDir, AFP_LICENSE.LICENSE_ARRAY licenseArray, int option);
    int afdPrintGenerateEPS(String fileName, int pageStart, int pageDepth, String sourceDir, String destDir, AFP_LICENSE.LICENSE_ARRAY licenseArray, int option);
}
