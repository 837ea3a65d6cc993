/*
 * Declares static native bulk reads that fill a slice of a primitive array, from offset for len
 * elements, from a stream passed as Object. A Java helper method returns the result of
 * DataInputStreamHelper.getInputStream for a DataInputStream.
 */
package com.belravan.hardware;

import java.io.DataInputStream;
import java.io.DataInputStreamHelper;
import java.io.InputStream;

/**
 * Thin native wrapper for reading primitive arrays from input streams
 * 
 * @see DataInputStream
 *
 */
public class IoNative
{

    /**
     * The stream parameter is typed Object, so any reference compiles here; each read declares
     * IOException.
     */
    public static native void nativeReadCharArray(Object is, char[] c,
            int offset, int len) throws java.io.IOException;

    public static native void nativeReadIntArray(Object is, int[] i,
            int offset, int len) throws java.io.IOException;

    public static native void nativeReadShortArray(Object is, short[] i,
            int offset, int len) throws java.io.IOException;

    public static native void nativeReadBooleanArray(Object is, boolean[] i,
            int offset, int len) throws java.io.IOException;

    public static native void nativeReadLongArray(Object is, long[] i,
            int offset, int len) throws java.io.IOException;

    /**
     * The only method with a Java body; it adds no checks of its own before delegating.
     */
    public static InputStream getInputStream(DataInputStream is)
    {
        return DataInputStreamHelper.getInputStream(is);
    }
}
