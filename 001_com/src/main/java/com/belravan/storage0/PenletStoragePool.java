package com.belravan.storage0;

import com.belravan.mmapi.LocatorSource;
import com.belravan.storage.PenletStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.protocol.DataSource;

/**
 * Implementation of the PenletStorage interface
 * which provides access to a subdir of the storage pool
 * shared by all Penlets. 
 *
 */

public class PenletStoragePool implements PenletStorage
{
    /**
     * This prefix is joined to fixed names with no separator, so it is expected to end with "/".
     */
    private String myPoolDir;

    /** Create a storage pool with the given base
     * directory.
     * 
     * @param myPoolDir
     */
    public PenletStoragePool(String myPoolDir)
    {
        this.myPoolDir = myPoolDir;
    }

    /**
     * Opens the named resource for reading and
     * returns an input stream object
     *
     * @param name The name of the item whose input stream
     *             object is needed
     */
    public InputStream openInputStream(String name) throws IOException
    {
        // Every access goes through getFixedName, so ".." cannot climb above myPoolDir.
        String vfsName = getFixedName(name);
        return new VFSInputStream(vfsName);
    }

    /**
     * Opens/creates the named resource for writing and
     * returns an output stream object. 
     *
     * @param name The name of the item whose output stream
     *             object is needed
     */
    public OutputStream openOutputStream(String name) throws IOException
    {
        String vfsName = getFixedName(name);
        return new VFSOutputStream(vfsName);
    }


    /**
     * Opens/creates the named resource for writing and
     * returns an output stream object
     *
     * @param name The name of the item whose output stream
     *             object is needed
     * @param append When flag is set to <code>true</code>,
     *               stream will write data to end of the file rather
     *               than the beginning.
     */
    public OutputStream openOutputStream(String name, boolean append) throws IOException
    {
        String vfsName = getFixedName(name);
        return new VFSOutputStream(vfsName, append);
    }


    /**  Add the storage pool base dir to a file name. 
     * 
     * @param name   file name to be fixed. 
     */
    private String getFixedName(String name) throws IOException
    {
        // Get rid of quirks in name
        name = fixStorageItemName(name);
        // For example, "/global/" with "a/../b.txt" gives "/global/b.txt".
        String vfsName = myPoolDir + name;
        return vfsName;
    }

    /**
     * Removes the named item from the file system.
     *
     * @param name The name of the item which needs to be
     *             deleted
     */
    public boolean delete(String name) throws IOException
    {
        VFSFile file = getVFSFile(name);
        // Directories are removed with rmdir and files with delete.
        if (file.isDirectory())
        {
            return file.rmdir();
        }
        else
        {
            return file.delete();
        }
    }

    /**
     * Creates the directory named by this penlet's storage. This
     * method does the equivalent of the mkdir
     * UNIX command call. 
     * 
     */
    public boolean createDir(String name) throws IOException
    {
        VFSFile dir = getVFSFile(name);
        return dir.mkdir();
    }

    /**
     * Tells if the named item exists in the file system
     * or not
     *
     * @param name The name of the item whose existance is checked
     */
    public boolean exists(String name) 
    {
        VFSFile file;
        // A name that would escape the pool yields false here instead of an IOException.
        try {
            file = getVFSFile(name);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }      
        return file.exists();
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
     *  Passed on to the file listing; currently ignored there
     *
     * @return Enumeration A list of files
     */

    public Enumeration list(String name, String filter, boolean includeHidden) throws IOException
    {
        VFSFile file = getVFSFile(name);
        // includeHidden is passed through unchanged.
        return file.list(filter, includeHidden);
    }
    
    /**
     * Returns the time that the specified files was
     * last saved. 
     * @param name      ID for the system stored file
     * @return long this file's modified time
     */
    public long getModifiedTime(String name) throws IOException
    {
        VFSFile file = getVFSFile(name);
        return file.getModifiedTime();
    }
    
    /** Build the VFSFile for this storage item. 
     * 
     * @param name     The relative path of the item name. 
     * @return VFSFile A file name under the scope of this dir. 
     */
    public VFSFile getVFSFile(String name) throws IOException
    {
        String vfsName = getFixedName(name);
        return new VFSFile(vfsName);        
    }

    /**
     * Returns a DataSource from which information (such as content type and
     * duration) can be derived about the specified item.
     *
     * @param name The name of the item whose information is
     *             needed
     */
    public DataSource getDataSource(String name)
    {
        // Returns null when the name would escape the pool.
        try {
            VFSFile file = getVFSFile(name);
            return new LocatorSource("file://" + file.getURL());
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Checks to see if the "name" parameter specified
     * tries to escape outside the PenletStoragePool's
     * borders. If it does, it handles the case so as
     * either to disallow such access (Penlet break outs)
     * or handle case smartly, as in the case of . or ..,
     * by fixing it. Note that this method does not make
     * any determination of whether a file exists at the
     * location specified. It simply fixes up the syntax.
     *
     * @return java.lang.String Name specification fixed
     * to disallow Penlet break outs
     *
     * @param name Name specification of the file item
     *             that is to be fixed for any irregularities
     */
    static String fixStorageItemName(String name) throws IOException
    {
        // Directory parts are kept on a stack. Leading and repeated slashes are skipped, "." is
        // dropped, and ".." pops the top entry. Popping an empty stack means escaping the pool and
        // ends in an IOException. For example, "/foo/../bar" gives "bar", and "foo/bar/../../.."
        // throws.
        Vector dirVector = new Vector();
        int startIdx = 0;
        int endIdx = 0;

        while ((endIdx = name.indexOf('/', startIdx)) != -1) {
            if (endIdx == startIdx) {
                startIdx++;
                // The same check skips doubled slashes. For example, "a//b" gives "a/b".
                continue; // this will skip over any initial / signs
            }

            String curDir = name.substring(startIdx, endIdx);
            startIdx = endIdx + 1;

            if (curDir.equals(".")) {
                // Current directory -
                // do nothing
                continue;
            } else if (curDir.equals("..")) {
                // Parent directory -
                // basically remove the last directory. may throw ArrayIndexOutOfBoundsException
                // if the dirVector is empty (i.e. it does not contain any directory
                // elements). Would signify an attempt to escape the boundaries
                // of the Penlet directory
                try {
                    dirVector.removeElementAt(dirVector.size()-1);
                } catch (ArrayIndexOutOfBoundsException aioobe) {
                    // Security constraint - tried to escape Penlet borders
                    throw new IOException("Permission denied. Trying to access items outside storage pool");
                }
            } else {
                // Regular directory - simply push onto stack
                dirVector.addElement(curDir);
            }
        }

        // A trailing ".." also refers to the parent directory
        if (name.substring(startIdx).equals("..")) {
            try {
                dirVector.removeElementAt(dirVector.size()-1);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                throw new IOException("Permission denied. Trying to access items outside storage pool");
            }
            // This moves past the trailing "..", so it is not appended as the final name.
            startIdx = name.length();
        }

        // Construct fixed name
        StringBuffer dirName = new StringBuffer();
        int nelements = dirVector.size();
        // Each directory is followed by "/", with no leading slash, so the result stays relative
        // to the pool directory.
        for (int i = 0; i < nelements; i++) {
            dirName.append((String) dirVector.elementAt(i));
            dirName.append("/");
        }
        // Append the actual name
        if (startIdx < name.length()) {
            dirName.append(name.substring(startIdx));
        }

        return dirName.toString();
    }

}
