/*
 * Reads a virtual-file-system file through a native handle opened in the constructor. The stream
 * tracks its own position against the size read at open time, so available(), block reads and skip
 * clamp to that size.
 */
package com.belravan.storage0;

import com.belravan.hardware.StorageNative;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for the virtual file system. 
 *
 */
public class VFSInputStream extends InputStream
{
    private int handle;
    private int pos;
    private int size;
    
    /**
     * Public Constructor. 
     * @param name This file's path name.
     */
    public VFSInputStream(String name) throws IOException
    {
        // A zero handle means the open failed. The size is read only once, here.
        handle = StorageNative.is_open(name);
        if(handle == 0)
            throw new IOException();
        size = StorageNative.is_size(handle);
        pos = 0;
    }
    
    /** 
     * Read a byte. 
     */
    public int read() throws IOException
    {
        int result;
        // The position advances only when a byte came back; -1 marks the end and is returned
        // unchanged.
        if ((result = StorageNative.is_read(handle)) != -1) {
            // Convert to unsigned byte representation
            // See documentation of read()
            result = result & 0xff;
            pos++;
        }
        return result;
    }
    
    /**
     * Close this stream. 
     */
    public synchronized void close() throws IOException
    {
	StorageNative.is_close(handle);
	handle = 0;
    }
    
    /** 
     * Return available bytes. 
     */
    public int available() throws IOException
    {
	return size - pos;
    }
   
    /** 
     * Read bytes into the buffer. 
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        int readLength;
	if (b == null)
             throw new NullPointerException();
        else if (off < 0 || off > b.length || len < 0 ||
             off + len > b.length || off + len < 0)
             throw new IndexOutOfBoundsException();
	if (pos >= size)
             return -1;
	// Clamp the request to the bytes left: size 100, pos 95 and len 10 read 5.
	if (pos + len > size)
             len = size - pos;
        if (len == 0)
             return 0;
        if ((readLength = StorageNative.is_readBytes(handle, b, off, len)) != -1)
             pos += readLength;
        return readLength;
    }

    /**
     * Move the read/write position. 
     */
    public long skip(long n) throws IOException
    {
         if (n <= 0) {
	     return 0;
	}
	// Counts beyond int range fall back to InputStream.skip, which discards bytes through read().
	if (n > Integer.MAX_VALUE) {
	     return super.skip(n);
	}
	int bytes = (int) n;
	StorageNative.is_seek(handle, bytes, VFSOutputStream.SEEK_CUR);
	// The reported count stops at the end: size 100, pos 90 and skip 20 give p 110, so 10 is
	// returned and pos becomes 100.
	int p = pos + bytes;
	if (p >= size)
	     bytes -= p - size;
	pos += bytes;
	return bytes;
    }
    
}
