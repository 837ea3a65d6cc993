package com.belravan.storage0;

import com.belravan.hardware.StorageNative;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for the virtual file system. 
 *
 */
public class VFSOutputStream  extends OutputStream
{
    private VFSFile vfsFile = null;
    private int handle;
    private String locator;
    /**
     * These follow the C stdio whence values. VFSInputStream also uses SEEK_CUR.
     */
    static final int SEEK_CUR = 1;
    static final int SEEK_END = 2;
    static final int SEEK_SET = 0;

    /**
     * Public constructor. 
     * 
     * @param name This file's path name.
     */
    public VFSOutputStream(String name) throws IOException
    {
        VFSFile file = new VFSFile(name);
        if(file.exists()) {
            // An existing file is removed first, so writing starts from an empty file.
            file.delete();
        }
        handle = StorageNative.os_open(name, false);
	// When the open fails, the IOException leaves vfsFile unset.
	if(handle == 0)
            throw new IOException();
        vfsFile = file;
    }
   
    /**
     * Protected constructor, for appending or overwriting
     * 
     * @param name This file's path name.
     * @param append Whether to append to the end of the file
     */
    protected VFSOutputStream(String name, boolean append) throws IOException
    {
        VFSFile file = new VFSFile(name);
        // Only overwriting deletes the old file. Append keeps its contents.
        if (!append) {
            if (file.exists()) {
                file.delete();
            }
        }
        handle = StorageNative.os_open(name, append);
	if(handle == 0)
            throw new IOException();
        if (append) {
            // In append mode the position is moved to the end before any write.
            StorageNative.os_seek(handle, SEEK_END, 0);
        }
        vfsFile = file;
    }
    
    /** 
     * Write a byte.
     * 
     * @param b Value to write.
     */
    public void write(int b) throws IOException
    {
        StorageNative.os_write(handle, b);
       
    }
   
    /** 
     * Write some bytes.
     * 
     * @param b Byte array to write.
     * @param off Offset to start writing.
     * @param len Maximum number to write.
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        if (b == null) {
	    throw new NullPointerException();
	} else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
	    throw new IndexOutOfBoundsException();
	} else if(len == 0) {
	    return;
	} else {
	    StorageNative.os_writeBytes(handle, b, off, len);
	}
    }
    
    /** 
     * Close this stream and release all resources.
     */
    public synchronized void close() throws IOException
    {    
        StorageNative.os_close(handle);
        // The handle is zeroed after closing.
        handle = 0;
    }
    
    /**
     * @return The URL of this file. 
     */
    public String getURL()
    {
        return vfsFile.getURL();
    }
}
