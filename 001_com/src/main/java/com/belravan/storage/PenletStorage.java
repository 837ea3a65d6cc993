package com.belravan.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.media.protocol.DataSource;

/**
 * Interface for storing Penlet specific resource files
 * in the file system. This interface provides methods for getting
 * input and output streams. In addition, it provides
 * a layer of protection by disallowing Penlets to access
 * file system items outside their allocated storage area.  
 *
 */

public interface PenletStorage
{
    /**
     * Opens the named resource for reading and
     * returns an input stream object. The <code>name</code>
     * specified must not include the full path to
     * the item. In other words, it must be a 
     * relative path. Inputs such as "/foo/../bar"
     * which are a combination of both relative and full
     * paths are allowed. But inputs such as "foo/bar/../../.."
     * which try to break out of the boundary of the allocated
     * storage area are not allowed and would generate an
     * IOException.
     *
     * @param name The name of the item whose input stream
     *             object is needed
     */
    public InputStream openInputStream(String name) throws IOException;

    /**
     * Opens/creates the named resource for writing and
     * returns an output stream object. The <code>name</code>
     * specified must not include the full path to
     * the item. In other words, it must be a relative
     * path. Inputs such as "/foo/../bar" which are combination
     * of both relative and full paths are allowed. But
     * inputs such as "../foo/bar" which try to reach
     * out of the allocated file system and storage area are
     * not allowed and would generate an IOException.
     *  
     * @param name The name of the item whose output stream
     *             object is needed 
     */
    public OutputStream openOutputStream(String name) throws IOException;
    
    /**
     * Opens/creates the named resource for writing and
     * returns an output stream object. The <code>name</code>
     * specified must not include the full path to
     * the item. In other words, it must be a relative
     * path. Inputs such as "/foo/../bar" which are a combination
     * of both relative and full paths are allowed. But
     * inputs such as "../foo/bar" which try to reach
     * out of the allocated file system and storage area are
     * not allowed and would generate an IOException.
     *
     * @param name The name of the item whose output stream
     *             object is needed
     * @param append When  flag is set to <code>true</code>,
     *               stream will write data to end of the file rather
     *               than the beginning.
     */
    public OutputStream openOutputStream(String name, boolean append) throws IOException;
    
    /**
     * Removes the named item from the file system.
     * The <code>name</code> specified must not include
     * the full path to the item. In other words, it must
     * be a relative path. Inputs such as "/foo/../bar"
     * which are a combination of both relative and full
     * paths are allowed. But inputs such as "../foo/bar"
     * which try to reach out of the allocated file system
     * and storage area are not allowed and would generate
     * an IOException.
     *
     * @param name The name of the item which needs to be
     *             deleted
     */
    public boolean delete(String name) throws IOException;

    /**
     * Creates the directory named by this penlet's storage. This
     * method does the equivalent of the <code>mkdir</code>
     * UNIX command call. 
     * 
     */

    public boolean createDir(String name) throws IOException;

    /**
     * Tells if the named item exists in the file system
     * or not. The <code>name</code> specified must not
     * include the full path to the item. In other
     * words, it must be a relative path. Inputs such
     * as "/foo/../bar" which are a combination of both
     * relative and full paths are allowed. But inputs
     * such as "../foo/bar" which try to reach out of the
     * allocated file system and storage area are not allowed.
     *
     * @param name The name of the item whose existance is checked
     */
    public boolean exists(String name) throws IOException;
    
    /**
     * Returns the time that the specified files was
     * last saved. 
     * @param name      ID for the system stored file. 
     * @return long this file's modified time. 
     */
    public long getModifiedTime(String name) throws IOException;
    
    /**
     * List resources under this directory. This method
     * is capable of filtering results by the provided
     * filter and extensions.
     *
     * @param pattern
     *  Search pattern. The pattern is formed by adding
     *  wildcard character '*' before or after file
     *  extension string. For example, "*.extension" alone
     *  can be used to get all the files with extension
     *  given by <code>extension</code>. *pattern is
     *  allowed. null returns all.
     *  No support for other wildcard patterns such as ?
     * 
     * @param includeDirectories
     *  Flag to include or exclude directories
     *
     * @return Enumeration A list of files
     */

    public Enumeration list(String name, String pattern, boolean includeDirectories) throws IOException;

    /**
     * Returns a DataSource from which information (such as content type and
     * duration) can be derived about the specified item.
     *
     * @param name The name of the item whose information is
     *             needed
     */
    public DataSource getDataSource(String name);
}
