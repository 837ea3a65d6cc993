/*
 * Declares static native storage calls. They cover stroke reading by a long handle and stroke id,
 * directory and file queries by path, and two handle-based byte stream sets: is_ calls that read
 * and os_ calls that write. Zip entry reading completes the set. The int handle returned by
 * is_open or os_open is passed to the matching read, write, seek, size and close calls, and
 * nothing in Java tracks it.
 */
package com.belravan.hardware;

import com.belravan.storage0.ZipEntry;

import java.io.IOException;

/**
 * Thin native wrapper around storage hardware
 * 
 * File System and File Handling Support.
 * 
 */
public class StorageNative
{

    public static native int getStrokeSize0(long pfsHandle, long strokeId);

    /**
     * Fills the caller's strokeXY array and reports its outcome as a boolean; getStrokeSize0 above
     * takes the same handle and stroke id and returns an int.
     */
    public static native boolean getStroke0(long pfsHandle, long strokeId,
            int[] strokeXY);

    public static native boolean getStrokeBB0(long pfsHandle, long strokeId,
            int[] bb);

    /**
     * Strokes are walked from a stroke id with these long-returning calls, or the walk starts from
     * getLastStroke0.
     */
    public static native long getPreviousStroke0(long pfsHandle, long strokeId);

    public static native long getNextStroke0(long pfsHandle, long strokeId);

    public static native long getLastStroke0(long pfsHandle);

    public static native int getLastCoord0();

    public static native int openHandle(String fileName);

    public static native void closeHandle(int handle);

    public static native String readDirNames(int index, int opt,
            String cat, boolean isDir);

    public static native boolean mkdir0(String folder) throws IOException;

    public static native boolean rmdir0(String folder) throws IOException;

    public static native boolean delete0(String fileName) throws IOException;

    public static native boolean isdir0(String fullPath) throws IOException;

    public static native boolean exists0(String filename);

    public static native long getModifiedTime(String filename);

    public static native long getLength(String path);

    public static native int is_open(String resource) throws IOException;

    public static native void is_close(int handle) throws IOException;
    
    public static native int is_size(int handle) throws IOException;
   
    public static native int is_read(int handle) throws IOException;

    /**
     * Reads into data starting at offset for len bytes and returns an int.
     */
    public static native int is_readBytes(int handle,  byte[] data,  int offset, int len) throws IOException;
    
    /**
     * is_seek returns nothing while os_seek returns an int; both take a byte count and a whence
     * value.
     */
    public static native void is_seek(int handle, int numBytes, int whence) throws IOException;
    
    public static native int os_open(String filename, boolean append) throws IOException;
    
    public static native void os_close(int handle) throws IOException;
    
    public static native int os_size(int handle) throws IOException;
    
    public static native int os_seek(int handle, int numBytes, int whence) throws IOException;
    
    public static native void os_write(int handle, int value) throws IOException;
    
    public static native void os_writeBytes(int handle, byte[] data, int offset, int len) throws IOException;
    
    public static native boolean getNext(String name, ZipEntry zipEntry, String originalName);
    /**
     * Takes a ZipEntry and also returns one, so callers should use the returned reference.
     */
    public static native ZipEntry readEntryInfo(String archivePath, String name, ZipEntry zipEntry);
        
}
