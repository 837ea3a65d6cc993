/*
 * Declares the JNA binding to the native document library. JNA resolves each method by name
 * against that library, and the constants and handle types give Java names to native enumeration
 * values and opaque object pointers. A typical flow creates or opens a document to get a handle,
 * then reaches its info block, page templates, area and graphics collections, files and property
 * collections through it. These are edited with the matching create, start, end and next calls,
 * and each object is released with its destroy or close function. Handles come back as small
 * Structure subclasses, and most calls take their raw address as a Pointer obtained from
 * getPointer.
 */
package com.belravan.afp;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

public interface AFP_DOCUMENT extends Library {

    static final AfpLibNames LibNames =  new AfpLibNames();
    /**
     * Runs the first time INSTANCE is read, not when the nested handle classes are used. JNA adds
     * the platform prefix and extension to the bare name from AfpLibNames.getLibName itself. If
     * the library cannot be found or loaded, that first access fails with an error, and later
     * accesses to the interface fail as well.
     */
    AFP_DOCUMENT INSTANCE = Native.loadLibrary(
        AfpLibNames.getLibName(AfpLibNames.DOCUMENT_ID),
        AFP_DOCUMENT.class);

    /// AFP Return values
    static final int ANOTO_OK    = 0;
    /**
     * Kept as int so they compare directly with int results from the native calls. Count and size
     * getters such as acGetSize also return int, so their results are not status codes.
     */
    static final int ANOTO_ERROR = -1;

    // docDocument Mount flags
    static final byte DOC_MOUNT_DIR = 0;
    /**
     * Declared as byte, but docOpen takes an int mountType, so these widen without a cast when
     * passed.
     */
    static final byte DOC_MOUNT_ZIP = 1;

    // Vertex type values
    static final int VT_EMPTY = 0;
    static final int VT_XY = 1;
    static final int VT_XYF = 2;
    static final int VT_XYFD = 3;
    
    // handle (pointers to native objects)
    @Structure.FieldOrder({"_1"})
    public static class HANDLE extends Structure implements Structure.ByReference { public byte _1; }

    // Helper classes to keep handles individual types
    public static class ANOTO_DOCUMENT extends HANDLE { }
    /**
     * All handle types inherit HANDLE's single public byte, which only gives JNA a Structure of
     * nonzero size. Because HANDLE implements Structure.ByReference, a native return of one of
     * these types is wrapped as a structure at the returned address. A NULL return comes back as
     * Java null, so check it before calling getPointer.
     */
    public static class AFD_CORE_DOC extends HANDLE { }
    public static class AREA_COLLECTION extends HANDLE { }
    public static class AF_FILE_CONTEXT extends HANDLE { byte _1; }
    public static class INPUT_STREAM extends HANDLE { byte _1; }
    public static class OUTPUT_STREAM extends HANDLE { byte _1; }
    public static class AREA extends HANDLE { }
    public static class SHAPE extends HANDLE { }
    public static class SHAPE_ITERATOR extends HANDLE { }
    public static class DOCUMENT_INFO extends HANDLE { }
    public static class PAGE_TEMPLATE extends HANDLE { }
    public static class GRAPHICS_COLLECTION extends HANDLE { }
    public static class GFX_ELEMENT_ITERATOR extends HANDLE { }
    public static class PROPERTY_COLLECTION extends HANDLE { byte _1; }
    public static class BYTE_ARRAY extends HANDLE { byte _1; }
    public static class PROPERTY_ITERATOR extends HANDLE { byte _1; }
    public static class GFX_ELEMENT extends HANDLE { }
    public static class FILE_ITERATOR extends HANDLE { }
    public static class ANOTO_FILE extends HANDLE { }

    // ShapeType enumeration mapping
    static final int SHP_POINT = 0;
    /**
     * shpGetType returns a raw int that only has meaning through these values, so they must stay
     * equal to the native shape enumeration.
     */
    static final int SHP_LINESEGMENT	= 1;
    static final int SHP_RECTANGLE = 2;
    static final int SHP_ELLIPSE = 3;
    static final int SHP_POLYGON = 4;
    static final int SHP_POLYLINE = 5;
    static final int SHP_STROKE = 6;
    static final int SHP_COMPOSITE = 7;

    // GFX enumeration mapping
    static final int GFX_GRAPHICS = 0;
    /**
     * gfxeGetType results are compared against these values, so each must match the native element
     * enumeration in number.
     */
    static final int GFX_TEXT = 1;
    static final int GFX_IMAGE = 2;
    static final int GFX_BOX = 3;
    static final int GFX_PIDGETBOX = 4;
    static final int GFX_RGBCOLOR = 5;
    static final int GFX_CMYKCOLOR = 6;
    static final int GFX_SCALE = 7;
    static final int GFX_DRAWINGAREA = 8;
    static final int GFX_PATTERN = 9;
    static final int GFX_PIDGET = 10;
    static final int GFX_CLEARPATTERN = 11;
    static final int GFX_DOTCODE = 12;

    // AreaMask enumeration mapping
    static final int INT_EXTERNAL = 0;
    static final int INT_INTERNAL_1 = 1;
    static final int INT_INTERNAL_2 = 2;
    static final int INT_CLIP = 3;

    public static final String ANOTO_MM = "mm";
    public static final String ANOTO_CM = "cm";
    public static final String ANOTO_INCH = "in";
    public static final String ANOTO_POSTSCRIPT_POINTS = "pt";
    public static final String ANOTO_DOTS = "ad";
    public static final String ANOTO_UNIT = "au";

    // Shape DLL functions
    int shpIntersect(Pointer s1, Pointer s2);
    int shpGetType(Pointer shape);
    void shpDestroy(PointerByReference shape);
    SHAPE shpCreatePoint(int x, int y);
    SHAPE shpCreatePointXYFD(int x, int y, byte frame, byte depth);
    SHAPE shpCreateRectangle(int x, int y, int w, int h);	
    SHAPE shpCreatePolygon(int nbr);
    SHAPE shpCreatePolyline(int nbr);
    SHAPE shpCreateLineSegment(int x1, int y1, int x2, int y2);
    SHAPE shpCreateEllipse(int x, int y, int w, int h);
    /**
     * Each coordinate arrives through a ShortByReference, so it is read with getValue after the
     * call and holds only a 16-bit signed value.
     */
    void shpGetXY(Pointer shape, int index, ShortByReference x, ShortByReference y);
    void shpSetXY(Pointer shape, int index, int x, int y);
    boolean shpTranslate(Pointer shape, int xmove, int ymove);
    int shpGetNbrVertices(Pointer shape);
    /**
     * The native side receives the address of the reference and may store a different shape
     * address there. After the call, read the shape back with getValue instead of reusing an
     * earlier Pointer.
     */
    boolean shpAddVertex(PointerByReference shape, int index, short x, short y);
    boolean shpRemoveVertex(PointerByReference shape, int index);

    // Area DLL functions
    int arSetId(Pointer pointer, long l);
    int arSetZ(Pointer area, long z);
    int arSetTransparent(Pointer area, boolean b);
    int arGetId(Pointer area, LongByReference id);
    int arGetZ(Pointer area, LongByReference length);
    int arGetTransparent(Pointer area, IntByReference value);
    int arGetShape(Pointer pointer, PointerByReference shape);

    ANOTO_DOCUMENT docCreateNewDoc(String fileName, int technology);
    ANOTO_DOCUMENT docOpen(String fileName, int mountType);
    int docConvertToCurrentVersion(String fileName, int technology, String newFileName);
    int docSave(Pointer doc);
    /**
     * Build the argument as new PointerByReference(doc.getPointer()). The native side then gets
     * the address of a pointer variable rather than the document address itself.
     */
    boolean docClose(PointerByReference anotoDocument);
    DOCUMENT_INFO docGetReferenceToInfo(Pointer anotoDocument);
    int docAddLayoutResource(Pointer doc, String id, Pointer file);
    int docDeleteLayoutResource(Pointer doc, String id);
    ANOTO_FILE docCreateLayoutResourceFile(Pointer doc, String id);
    int docAddUserData(Pointer doc, String name, Pointer file);
    int docDeleteUserData(Pointer doc, String name);
    ANOTO_FILE docCreateUserDataFile(Pointer doc, String name);
    void docLock(Pointer doc);
    void docUnLock(Pointer doc);
    boolean docIsLocked(Pointer doc);
    AFD_CORE_DOC docGetReferenceToAFD(Pointer doc);
    int docGetNumberOfPageTemplates(Pointer doc);
    /**
     * Functions typed with ANOTO_DOCUMENT take the handle object itself. JNA passes the
     * Structure's native address, the same value other document calls receive as a Pointer.
     */
    PAGE_TEMPLATE docAddPageTemplate(ANOTO_DOCUMENT doc, int pageNumber, int logicalWidth, int logicalHeight, int pageWidth, int pageHeight);
    /**
     * The byte[] arguments are passed as raw bytes with nothing appended. String arguments, by
     * contrast, are encoded and terminated by JNA, so callers build these arrays with any
     * terminating zero the native side needs.
     */
    PAGE_TEMPLATE docAddPageTemplateVerbose(ANOTO_DOCUMENT doc, int pageNumber, byte[] basePath, byte[] areaResourceId, byte[] gfxResourceId, int logicalWidth, int logicalHeight, int pageWidth, int pageHeight);
    boolean docDeletePageTemplate(ANOTO_DOCUMENT doc, int pageNumber, boolean deleteResources);
    PAGE_TEMPLATE docGetReferenceToPageTemplate(ANOTO_DOCUMENT doc, int pageNumber);
    boolean docAddLicense(Pointer doc, String licenseId, boolean force, Pointer license);
    boolean docRemoveLicense(Pointer doc, String licenseId, boolean keepValue);
    boolean docRemoveAllLicenses(Pointer doc, boolean keepValues);
    AFP_LICENSE.LICENSE docLoadLicense(Pointer doc, String licenseId);
    ANOTO_FILE docCreateLicenseDir(Pointer doc);
    /**
     * Getters with a buffer and a length fill a caller-supplied array: JNA copies the array to
     * native memory and copies it back after the call. Pass buffer.length as length so the library
     * is told the real capacity.
     */
    void diGetInfoVersion(Pointer info, byte[] buffer, int length);
    void diSetInfoVersion(Pointer info, byte[] version);
    void diGetGUID(Pointer info, byte[] buffer, int length);
    void diSetAuthor(Pointer info, byte[] author);
    void diGetAuthor(Pointer info, byte[] buffer, int length);
    void diSetOwner(Pointer info, byte[] owner);
    void diGetOwner(Pointer info, byte[] buffer, int length);
    int  diGetCurrentCopy(Pointer info);
    void diSetCurrentCopy(Pointer info, int copy);
    int  diGetTotalCopies(Pointer info);
    void diGetTitle(Pointer info, byte[] buffer, int length);
    void diSetTitle(Pointer info, byte[] title);
    void diGetAFDVersion(Pointer info, byte[] afdVersion, int length);
    long diGetPageStart(Pointer info);
    long diGetPageStop(Pointer info);
    AREA_COLLECTION acCreate();
    void acDestroy(PointerByReference collection);
    /**
     * The shape goes in through a PointerByReference rather than a Pointer, so the native side can
     * rewrite the caller's shape pointer while adding it under the given id.
     */
    boolean acAddShape(Pointer collection, PointerByReference shape, long id);
    SHAPE acRemoveShape(Pointer collection, long id);
    SHAPE acGetReferenceToShape(Pointer collection, long id);
    /**
     * The iterator calls form a loop. Create the iterator from the collection and call
     * acIteratorStart. While acIteratorEnd returns false, call acIteratorGetNext, reading each
     * element's id from the LongByReference. Release the iterator with acIteratorDestroy.
     */
    SHAPE_ITERATOR acIteratorCreate(Pointer collection);
    void acIteratorDestroy(PointerByReference iterator);
    AREA acIteratorGetNext(Pointer iterator, LongByReference id);
    boolean acIteratorEnd(Pointer iterator);
    void acIteratorStart(Pointer iterator);
    int acGetSize(Pointer collection);
    void ptDestroy(PointerByReference pageTemplate);
    AREA_COLLECTION ptLoadAreaCollection(Pointer pageTemplate);
    boolean ptSaveAreaCollection(Pointer pageTemplate, Pointer collection);
    GRAPHICS_COLLECTION ptLoadGraphicsCollection(Pointer pageTemplate);
    boolean ptSaveGraphicsCollection(Pointer pageTemplate, Pointer collection);
    int ptGetWidth(Pointer pageTemplate);
    int ptGetHeight(Pointer pageTemplate);
    void ptSetHasPattern(Pointer pageTemplate, int hasPattern);
    boolean ptHasPattern(Pointer pageTemplate);
    /**
     * The page template getters report success as a boolean and write text into the caller's
     * buffer. The matching setters take byte[] paths, so the no-terminator rule for byte[]
     * arguments applies to them.
     */
    boolean ptGetBasePath(Pointer pageTemplate, byte[] buffer, int length);
    boolean ptGetAreaFileName(Pointer pageTemplate, byte[] buffer, int length);
    boolean ptGetGfxFileName(Pointer pageTemplate, byte[] buffer, int length);
    boolean ptSetBasePath(Pointer pageTemplate, byte[] basePath);
    boolean ptSetAreaFileName(Pointer pageTemplate, byte[] areaFileName);
    boolean ptSetGfxFileName(Pointer pageTemplate, byte[] gfxFileName);
    PAGE_TEMPLATE ptCreateCopy(Pointer pageTemplate);
    GRAPHICS_COLLECTION gfxcCreate();
    void gfxcDestroy(PointerByReference collection);
    int gfxeGetType(Pointer element);
    boolean gfxcAddElement(Pointer collection, PointerByReference element, long areaId);
    GFX_ELEMENT gfxcRemoveElement(Pointer collection, long id);
    GFX_ELEMENT_ITERATOR gfxcElementIteratorCreate(Pointer collection);
    void gfxcElementIteratorDestroy(PointerByReference iterator);
    /**
     * Unlike acIteratorGetNext, id is a raw Pointer rather than a LongByReference, so the caller
     * must supply the memory it points to, for example through the getPointer of a
     * LongByReference.
     */
    GFX_ELEMENT gfxcIteratorGetNextElement(Pointer iterator, Pointer id);
    void gfxcIteratorStart(Pointer iterator);
    boolean gfxcIteratorEnd(Pointer iterator);
    void gfxeDestroy(PointerByReference element);
    /**
     * Positions and sizes are floats, and areaId is a long, the same type gfxcAddElement takes.
     */
    GFX_ELEMENT gfxeCreateImage(float x, float y, float width, float height, int pageStart, String imageFileName, long areaId);
    GFX_ELEMENT gfxeCreateScale(String unitInMM);
    GFX_ELEMENT gfxeCreateText(float x, float y, float baseLine, String fontFamily, String fontStyle, String fontWeight, float fontSize, long areaId);
    GFX_ELEMENT gfxeCreateBox(float x, float y, float width, float height, float lineWidth, int patternId, long areaId);
    GFX_ELEMENT gfxeCreateDrawingArea(float x, float y, float width, float height, long areaId);
    GFX_ELEMENT gfxeCreateRGBColor(float red, float green, float blue);
    GFX_ELEMENT gfxeCreateCMYKColor(float cyan, float magenta, float yellow, float black);
    GFX_ELEMENT gfxeCreateClearPattern(float x, float y, float width, float height, long areaId);
    float gfxeGetX(Pointer element);
    boolean gfxeSetX(Pointer element, float xPos);
    float gfxeGetY(Pointer element);
    boolean gfxeSetY(Pointer element, float yPos);
    float gfxeGetHeight(Pointer element);
    float gfxeGetWidth(Pointer element);
    boolean gfxeSetWidth(Pointer element, float width);
    boolean gfxeSetHeight(Pointer element, float height);
    boolean gfxeSetText(Pointer element, String text);
    float gfxeGetAngle(Pointer image);
    void gfxeSetAngle(Pointer image, float angle);
    void gfxeGetImageFilename(Pointer element, byte[] buffer, int length);
    void gfxeSetImageFilename (Pointer element, byte[] imageFileName);
    void gfxeGetScale(Pointer element, byte[] buffer, int length);
    void gfxeSetScale(Pointer element, byte[] scale);
    void gfxeGetText (Pointer element, byte[] buffer, int length);
    float gfxeGetRed(Pointer element);
    float gfxeGetGreen(Pointer element);
    float gfxeGetBlue(Pointer element);
    float gfxeGetCyan(Pointer element);
    float gfxeGetMagenta(Pointer element);
    float gfxeGetYellow(Pointer element);
    float gfxeGetK(Pointer element);
    boolean gfxeSetRed(Pointer element, float red);
    boolean gfxeSetGreen(Pointer element, float green);
    boolean gfxeSetBlue(Pointer element, float blue);
    boolean gfxeSetCyan(Pointer element, float cyan);
    boolean gfxeSetMagenta(Pointer element, float magenta);
    boolean gfxeSetYellow(Pointer element, float yellow);
    boolean gfxeSetK(Pointer element, float k);
    long gfxeGetAreaId(Pointer element);
    boolean gfxeGetFont(Pointer element, byte[] buffer, int length);
    boolean gfxeSetFont(Pointer element, String font);
    float gfxeGetFontSize(Pointer element);
    boolean gfxeSetFontSize(Pointer element, float fontsize);
    int gfxeSetImagePage(Pointer element, int page);
    /**
     * File handles from stdFileCreate or afdCreateFile are released with fileDestroy through a
     * PointerByReference. fileGetPath and fileGetFileName are copied into a new Java String by JNA
     * at call time, so the returned text stays valid after the file is destroyed.
     */
    ANOTO_FILE stdFileCreate(String path);
    void fileDestroy(PointerByReference file);
    String fileGetPath(Pointer file);
    String fileGetFileName(Pointer file);
    int fileCopy(Pointer from, Pointer to);
    boolean fileExists(Pointer file);
    int fileRemove(Pointer file);
    int fileRemoveRecursive(Pointer file);
    int fileMakeDirectories(Pointer file);
    boolean fileIsDirectory(Pointer file);
    /**
     * Streams are reached through a document's file context. affcOpenInputStream and
     * affcOpenOutputStream take the file name as byte[], istrRead fills the caller's buffer, and
     * istrClose and ostrClose release the streams through a PointerByReference.
     */
    AF_FILE_CONTEXT afdGetFileContext(Pointer doc);
    INPUT_STREAM affcOpenInputStream(Pointer fileContext, byte[] fileName);
    OUTPUT_STREAM affcOpenOutputStream(Pointer fileContext, byte[] fileName);
    ANOTO_FILE afdCreateFile(Pointer doc, String path);
    int istrRead(Pointer inputStream, byte[] buffer, int length);
    void istrClose(PointerByReference inputStream);
    void ostrClose(PointerByReference outputStream);
    /**
     * The file iteration loop mirrors the area iterator: create it from a directory file, call
     * fileIteratorGetNext while fileIteratorEnd returns false, then destroy it.
     */
    FILE_ITERATOR fileCreateFileIterator(Pointer directory);
    void fileIteratorDestroy(PointerByReference iterator);
    ANOTO_FILE fileIteratorGetNext(Pointer iterator);
    boolean fileIteratorEnd(Pointer iterator);
    /**
     * paSerializePA has no length parameter, so the caller must size buffer for whatever the
     * library writes. paDeserializePA reads a String and returns its result through the
     * LongByReference, giving a way back from text to a long page address.
     */
    void paSerializePA(byte[] buffer, long pageAddress);
    boolean paDeserializePA(String buffer, LongByReference pageAddress);
    /**
     * Property collection calls take the typed handles directly rather than a Pointer, and JNA
     * passes each handle's native address. The removal and iteration calls hand each property back
     * as a BYTE_ARRAY handle.
     */
    PROPERTY_COLLECTION pcCreate();
    void pcDestroy(PointerByReference collection);
    void pcMerge(PROPERTY_COLLECTION target, PROPERTY_COLLECTION source);
    boolean pcAddProperty(PROPERTY_COLLECTION collection, byte[] property, long internalId);
    BYTE_ARRAY pcRemoveProperty(PROPERTY_COLLECTION collection, long internalId);
    int pcGetNumberOfProperties(PROPERTY_COLLECTION collection);
    int pcGetMemSize(PROPERTY_COLLECTION collection);
    Pointer pcGetReferencetoProperty(PROPERTY_COLLECTION collection, long internalId);
    /**
     * pcLoad and pcSave use the stream handles from affcOpenInputStream and affcOpenOutputStream,
     * which come from a document's file context via afdGetFileContext.
     */
    PROPERTY_COLLECTION pcLoad(INPUT_STREAM stream);
    int pcSave(PROPERTY_COLLECTION collection, OUTPUT_STREAM stream);
    PROPERTY_ITERATOR pcPropertyIteratorCreate(PROPERTY_COLLECTION collection);
    void pcPropertyIteratorDestroy(PointerByReference iterator);
    BYTE_ARRAY pcPropertyIteratorGetNextProperty(PROPERTY_ITERATOR iterator, LongByReference internalId);
    void pcPropertyIteratorStart(PROPERTY_ITERATOR iterator);
    /**
     * Unlike the other iterator end checks, this returns the raw int, so callers test it against
     * zero themselves.
     */
    int pcPropertyIteratorEnd(PROPERTY_ITERATOR iterator);
}
