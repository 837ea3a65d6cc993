package com.belravan.storage0;

import com.belravan.hardware.StorageNative;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Virtual file system
 *
 */
public class VFSFile {
    private String path;

    /**
     * Passed to readDirNames as a per-call limit. Each non-null string it returns becomes one
     * element of the listing.
     */
    private static final int MAX_DIR_ENTRIES = 10;

    /**
     * Constructor.
     * @param path This file's path name.
     */
    public VFSFile(String path) {
        this.path = path;
    }
    
    /**
     * Creates directory named by this abstract path name.
     * 
     * @return <code>true</code> if dir name was created
     *         false otherwise
     */
    protected boolean mkdir() throws IOException {
        return StorageNative.mkdir0(path);
    }

    /** Delete a directory. 
     * 
     * @return <code>true</code> if dir name was deleted.
     * false otherwise
     */
    protected boolean rmdir() throws IOException {
        return StorageNative.rmdir0(path);
    }

    /**
     * Deletes this file
     *
     * @return <code>true</code> if file was deleted,
     *         <code>false</code> otherwise
     */    
    public boolean delete() throws IOException {
        return StorageNative.delete0(path);
    }
    
    /**
     * Determine if this is a dir. 
     * 
     * @return <code>true</code> if this is a dir.
     */
    protected boolean isDirectory() throws IOException {
        return StorageNative.isdir0(path);
    }
    
    /**
     * Returns true if this file exists. 
     * 
     * @return <code>true</code> if this file exists.
     * false otherwise.
     */
    public boolean exists() {
        return StorageNative.exists0(path);
    }
    
    /**
     * List resources under this directory. This method
     * is capable of filtering results by the provided
     * filter and extensions.
     *
     * @param filter
     *  Search pattern. The pattern is formed by adding
     *  wildcard character '*' before or after file
     *  extension string. For example, "*.extension" alone
     *  can be used to get all the files with extension
     *  given by <code>extension</code>. *pattern is
     *  allowed. null returns all.
     *  A pattern without a leading or trailing '*' returns all.
     * 
     * @param includeHidden
     *  Currently ignored
     *
     * @return Enumeration An enum over a list of file names (String)
     */

    public Enumeration list(String filter, boolean includeHidden) throws IOException
    {
        // true means a prefix match and false a suffix match. "*.wav" becomes a suffix match on
        // ".wav", and "SL_*" a prefix match on "SL_". "*" and patterns with no "*" become null,
        // which lists everything.
        boolean startWith = true;
        if(filter != null) 
        {
            if (filter.equals("*"))
            {
                filter = null;
            } 
            else if (filter.startsWith("*"))
            {
                // Usual case where we are trying to match a file extension
                // to get all the files with a certain exrension
                filter = filter.substring(1);
                startWith = false;
            }
            else if (filter.endsWith("*"))
            {
                // Trailing *
                filter = filter.substring(0,filter.length()-1);
            }
            else 
            {
                // No support yet for special characters other than *
                filter = null;
            }   
        }

        int handle = StorageNative.openHandle(path);
        // A negative handle gives an empty enumeration, not an exception.
        if (handle < 0) {
            return new DirListIterator();
        }

        Vector names = new Vector();
        String entries;
        try {
            while ((entries = StorageNative.readDirNames(handle, MAX_DIR_ENTRIES, filter, startWith)) != null) {
                names.addElement(entries);
            }
        } finally {
            // The handle is closed even when readDirNames throws.
            StorageNative.closeHandle(handle);
        }

        return names.elements();
    }

    /**
     * This enumeration is always empty. It is returned when the directory cannot be opened.
     */
    class DirListIterator implements Enumeration {

        Vector entries;

        public DirListIterator() {
        }

        public boolean hasMoreElements() {
            return false;
        }

        public Object nextElement() {
            return null;
        }
    }

    private String[] toCommandList(String commands) {
        Vector list = new Vector();

        int start = 0;
        int end = commands.indexOf(',');
        while (end > 0) {
            String command = commands.substring(start, end).trim();
            if (command.length() > 0) {
                list.addElement(command);
            }
            start = end + 1;
            end = commands.indexOf(',', start);
        }

        String command = commands.substring(start).trim();
        if (command.length() > 0) {
            list.addElement(command);
        }

        if (list.size() > 0) {
            String[] strList = new String[list.size()];
            list.copyInto(strList);

            return strList;
        }

        return null;
    }

    /**
     * Returns the time that this file was last modified.
     * 
     * @return The last modified time of this file.
     */
    public long getModifiedTime() throws IOException {
        long time = StorageNative.getModifiedTime(path);
        // A time of zero or less is treated as a failure.
        if (time <= 0) {
            throw new IOException("Unable to get last update time");
        }
        return time;
    }
    
    /**
     * Returns the length of this file in bytes 
     */
    public long length() {
        return StorageNative.getLength(path);
    }
    
    /**
     * Returns the URL for this file
     */
    public String getURL()
    {
        return "file://" + path;
    }
}
