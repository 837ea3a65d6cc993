/*
 * Walks a zip file's entries lazily through native calls, passing the last entry name as the
 * cursor, and optionally keeps only entries under a case-insensitive directory prefix.
 */
package com.belravan.storage0;

import com.belravan.hardware.StorageNative;

import java.util.Enumeration;

/**
 * Gathers info for all entries in a zip file. 
 *
 */

public class ZipEntryEnumeration implements Enumeration {
    
    ZipEntry nextEntry;
    
    String zipFileName;
    
    String lastName = ""; // name of most recent ZipEntry
    
    String directory; // Zip entry directory (if selected)
    
    public ZipEntryEnumeration(String zipFileName) {
        this.zipFileName = zipFileName;
    }
    
    public ZipEntryEnumeration(String zipFileName, String directory) {
        this.zipFileName = zipFileName;
        this.directory = directory.toLowerCase();
    }
    
    /**
     * Prefetches at most one matching entry and does nothing while one is held, so repeated
     * hasMoreElements calls skip nothing.
     */
    private void ensureLoaded() {
        if( nextEntry == null ) {
            do {
                ZipEntry nextEntry = new ZipEntry(zipFileName);
                if(!StorageNative.getNext(zipFileName, nextEntry, lastName)) {
                    break;
                }
                // The cursor advances past filtered-out entries too; the length check drops the
                // entry that equals the prefix itself.
                lastName = nextEntry.getName();
                if( directory == null ||
                        ( nextEntry.getName().toLowerCase().startsWith(directory) &&
                                nextEntry.getName().length() > directory.length() ) ) {
                    this.nextEntry = nextEntry;
                    break;
                }
            } while( true );
        }
    }
    
    public boolean hasMoreElements() {
        ensureLoaded();
        return (nextEntry != null);
    }
    
    public Object nextElement() {
        ensureLoaded();
        ZipEntry result = nextEntry;
        // Clearing the field lets the next call fetch the following entry; past the end this
        // returns null.
        nextEntry = null;
        return result;
    }
    
}
