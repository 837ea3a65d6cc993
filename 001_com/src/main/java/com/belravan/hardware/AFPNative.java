package com.belravan.hardware;

/**
 * Thin Java wrapper around native C AFP code
 *
 */
public class AFPNative
{

    /**
     * return title from an AFP handle.
     * 
     * @param afpHandle
     *            AFP handle
     * @return  (a String)Title is the title of the document
     */
    public static native String getTitle0(long afpHandle);
    
    /**
     * return document GUID from an AFP handle.
     * 
     * @param afpHandle
     *            AFP handle
     * @return (a String) document GUID 
     */
    public static native String getDocumentGUID0(long afpHandle);
    
    /**
     * @param afpHandle
     *            AFP handle
     * @return returns true if a document is in use  
     */
    public static native boolean isInUse0(long afpHandle);

    /**
     * get the path of the PDF/PNG/TXT content of a document (not the pfz/afp file) from an AFP handle.
     * 
     * @param afpHandle
     *            AFP handle
     * @return  documentPath is the original PDF or PNG or TXT file.
     */
    public static native String getDocumentPath(long afpHandle);        
    
    /**
     * return the width of page in pixel
     * 
     * @param afpHandle
     *            AFP handle
     * @return (int) width of the Page in pixel 
     */
    public static native int getPageWidth0(long afpHandle);

    /**
     * return the height of page in pixel
     * 
     * @param afpHandle
     *            AFP handle
     * @return(int) height of the Page in pixel 
     */
    public static native int getPageHeight0(long afpHandle);

    /**
     * @param afpHandle: AFP file Handle
     * @return: returns the number of the pages in the corresponding AFP file
     */
    public static native int getNumberOfPages0(long afpHandle);
    
    /**
     * @param afpHandle: AFP file Handle
     * @return: returns the number of the copies in the corresponding AFP File
     */
    public static native int getNumberOfCopies0(long afpHandle);
    
    /**
     * To add a property to the metadata of an AFP
     * 
     * @param name
     *            name of property
     * @param value
     *            value of property
     */
    public static native boolean addProperty0(long afpHandle, String name, String value);

    /**
     * To get the property string
     * 
     * @param name
     *            name of the property
     * @return Value of the property
     */
    public static native String getProperty0(long afpHandle, String name);

    /**
     * To remove a property from the metadata of an AFP
     */
    public static native boolean removeProperty0(long afpHandle, String name);
    
    /**
     * To remove a set of properties with the given name from the metadata of an AFP
     */
    public static native int removeProperties0(long afpHandle, String name);

    /**
     * Return the page of the given AFP file handle
     */
    public static native int getPage0(long afpFileHandle);
    
    /**
     * Return the copy of the given AFP file handle
     */
    public static native int getCopy0(long afpFileHandle);

    /**
     * Unlike the other methods here, this takes no AFP handle, so it does not act on a particular
     * document; its only input is the log string.
     */
    public static native boolean createPropertyCollection0(String log);

    /**
     * Also takes no handle: it counts by name alone, whereas getProperty0 and removeProperties0
     * look a name up within one AFP handle.
     */
    public static native int getPropertyCount0(String name);
}
