package com.belravan.storage0;

import com.belravan.hardware.StorageNative;
import com.belravan.runtime.VirtualVM;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Handles opening and reading entries in a zip file.
 * 
 *
 */

public class ZipFile {
    
    String zipFileName;
    
    VirtualVM zipFile;
    
    public ZipFile(String name) throws IOException 
    {
        VFSFile vfsFile = new VFSFile(name);
        // Existence is checked before the VirtualVM is built over the file.
        if( !vfsFile.exists() ) {
            throw new IOException(name + " does not exist");
        }
        zipFileName = name;
        zipFile = new VirtualVM(zipFileName);
    }
    
    /**
     * Gives the names and other information about the objects which are
     * contained in the zipfile.
     * 
     * @return an Enumeration containing the ZipEntries in the file do not rely
     *         on the elements in any specific order.
     */
    public Enumeration entries() {
        // Each call starts a new enumeration from the first entry.
        return new ZipEntryEnumeration(zipFileName);
    }
    
    /**
     * Gives the names and other information about the objects (of a given directory)   
     * which are contained in the zipfile.
     * 
     * @return an Enumeration containing the ZipEntries in the file do not rely
     *         on the elements in any specific order.
     */
    public Enumeration entries(String dir) {
        return new ZipEntryEnumeration(zipFileName, dir);
    }
    
    /**
     * Gives the ZipEntry for a specified object in the zipfile. The input is the
     * object name or path.
     * 
     * @return the ZipEntry associated with the given string
     * 
     * @param name the name of an object whose attributes you want returned.
     * 
     * @throws NullPointerException if name is null.
     */
    public ZipEntry getEntry(String name) {
        // Entry names are looked up without a leading "/", while getInputStream adds one. For
        // example, "/img/a.arw" is read as "img/a.arw" here and streamed as "/img/a.arw".
        if( name.startsWith("/") ) {
            name = name.substring(1);
        }
        ZipEntry entry = new ZipEntry(zipFileName, name);
        // Whatever readEntryInfo returns is passed back as is.
        entry = StorageNative.readEntryInfo(zipFileName, name, entry);
        return entry;
    }
    /**
     * Gives an InputStream from which the uncompressed contents of the object
     * can be read.
     * 
     * @return an InputStream from which the uncompressed contents of the object
     *         can be read.
     * 
     * @param entry an entry in the zipfile whose contents are to be accessed.
     */
    public InputStream getInputStream(ZipEntry entry) {
        String name = entry.getName();
        // Adds the leading "/" that getResourceAsStream is given, mirroring the strip in getEntry.
        if( !name.startsWith("/") ) {
            name = "/" + name;
        }
        return zipFile.getResourceAsStream(name);
    }
    
    /**
     * Gives the name of the zipfile.
     */
    public String getName() {
        return zipFileName;
    }
    
}
