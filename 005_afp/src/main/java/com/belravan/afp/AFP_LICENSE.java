/*
 * Binds the native license library through JNA, loaded on the first read of INSTANCE under the
 * name AfpLibNames gives for LICENSE_ID. Licenses are loaded from files, created as sub-licenses
 * from a database and a specification, or obtained from a document through
 * AFP_DOCUMENT.docLoadLicense. Their page address ranges, page sizes and text fields are then read
 * back. Specifications are loaded or created, edited with setters and saved. License arrays made
 * here are what the print library's output calls consume, and objects are released through their
 * destroy or teardown calls with a PointerByReference.
 */
package com.belravan.afp;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

public interface AFP_LICENSE extends Library {
    AFP_LICENSE INSTANCE = Native.loadLibrary(
        AfpLibNames.getLibName(AfpLibNames.LICENSE_ID),
        AFP_LICENSE.class);

    /**
     * Values passed as the int type argument of dbAddLicense.
     */
    static final int SUPER_LICENSE_DB = 0;
    static final int SUB_LICENSE_DB = 1;

    /**
     * These handles extend AFP_DOCUMENT.HANDLE. Using them, including AFP_DOCUMENT's own reference
     * to LICENSE, does not load this library; only reading INSTANCE does.
     */
    static class LICENSE extends AFP_DOCUMENT.HANDLE { byte _1; }
    static class LICENSE_SPEC extends AFP_DOCUMENT.HANDLE { byte _1; }
    static class DATABASE extends AFP_DOCUMENT.HANDLE { byte _1; }
    static class KEY_PAIR extends AFP_DOCUMENT.HANDLE { byte _1; }
    static class LICENSE_ARRAY extends AFP_DOCUMENT.HANDLE { byte _1; }

    LICENSE_ARRAY licCreateArray(int size);
    /**
     * licDestroyArray needs the same size given to licCreateArray, so the caller must keep that
     * count alongside the array.
     */
    void licDestroyArray(PointerByReference licArray, int size);
    void licDestroy(PointerByReference license);
    int licGetNbrOfPARanges(Pointer license);
    int licGetTotalNbrOfPagesLeft(Pointer license);
    /**
     * index selects one of the ranges counted by licGetNbrOfPARanges. The start and end addresses
     * and the pages left are read from the reference objects with getValue after the call.
     */
    boolean licGetPageAddressRange(Pointer license, int index, LongByReference startPa, LongByReference endPa, IntByReference nbrOfPagesLeft);
    boolean licSetName(Pointer license, String value);
    boolean licGetName(Pointer license, byte[] buffer, int length);
    int licGetExpireDate(Pointer license);
    int licGetCreationDate(Pointer license);
    boolean licGetOwner(Pointer license, byte[] buffer, int length);
    boolean licGetInfo(Pointer license, byte[] buffer, int length);
    int licGetPageHeight(Pointer license);
    int licGetPageWidth(Pointer license);
    LICENSE licLoadFromFile(String path);
    boolean licSaveToFile(Pointer license, String path);
    long licGetAFDGUID(Pointer license);
    LICENSE_SPEC licCreateSpecification(Pointer license);
    KEY_PAIR kpCreate();
    void  kpDestroy(PointerByReference keyPair);
    DATABASE dbXMLCreateDatabase(String path);
    void dbTearDown(PointerByReference database);
    int dbAddLicense(Pointer database, int type, Pointer license);
    LICENSE dbCreateSubLicense(Pointer database, Pointer licenseSpec);
    LICENSE_SPEC specLoadFromFile(String path);
    void specDestroy(PointerByReference licenseSpec);
    boolean specSetNbrOfPages(Pointer specification, int value);
    boolean specSetPageHeight(Pointer specification, int height);
    boolean specSetPageWidth(Pointer specification, int width);
    boolean specSetPermission(Pointer specification, int index, int value);
    boolean specSetPermissionName(Pointer specification, int index, String permission);
    /**
     * Like the document bindings, byte[] paths and text are passed as raw bytes with no terminator
     * appended, while String parameters such as specSetPermissionName are encoded and terminated
     * by JNA.
     */
    boolean specSaveToFile(Pointer specification, byte[] path);
    boolean specSetName(Pointer specification, byte[] name);
    boolean specSetOwner(Pointer specification, byte[] owner);
    boolean specSetUserId(Pointer specification, long value);
    boolean specSetInfo(Pointer specification, byte[] info);
    boolean specSetExpireDate(Pointer specification, int expireDateDays);
    int specGetNbrOfPages(Pointer specification);
    int specGetPermission(Pointer specification, int index);
    int specGetNbrOfPermissions(Pointer specification);
    int specGetPageHeight(Pointer specification);
    int specGetPageWidth(Pointer specification);
    boolean specGetName(Pointer specification, byte[] buffer, int length);
    boolean specGetOwner(Pointer specification, byte[] buffer, int length);
    boolean specGetPermissionName(Pointer specification, int index, byte[] buffer, int length);
    long specGetUserId(Pointer specification);
    int specGetExpireDate(Pointer specification);
    boolean specGetInfo(Pointer specification, byte[] buffer, int length);
}
