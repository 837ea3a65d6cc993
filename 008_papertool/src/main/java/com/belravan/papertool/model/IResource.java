package com.belravan.papertool.model;

import java.io.File;
import java.io.IOException;

/**
 * {@link IResource} Objects returned by the {@link ResourceManager} and returned from your application
 * code still point to the same file except the contents of the file have changed. The underlying File
 * object still has the same hascode and thus the object returned by {@link #externalizeToTempFile()} will
 * still be a reference to the same object.
 * 
 *  
 */
public interface IResource {
    /**
     * Get the absolute path of this resource as it is in the actor's
     * main thread. Be careful: Anything can happen at any time during execution
     */
    String getPath();

    boolean exists();

    boolean isDirectory();

    IResource[] list();

    /**
     * Failure to delete comes back in the boolean result, so callers should check it.
     */
    boolean delete();

    void importFile(File importedFile) throws IOException;

    String getName();
    
    /**
     * The path from getPath is only a snapshot, so copy the data out with this method before
     * working with the file.
     */
    File externalizeToTempFile() throws IOException;
}
