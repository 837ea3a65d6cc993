/*
 * Abstract view of a document: identity, title, page and copy counts, in-use state, resource
 * lookup by path and an enumeration of its user-data files.
 */
package com.belravan.afp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public abstract class Document {
    
    //------------------------------------------------------
    // Abstract methods
    //------------------------------------------------------

    public abstract String getGUID();
    public abstract String getTitle();
    public abstract int    getNumberOfCopies();
    public abstract int    getNumberOfPages();
    public abstract boolean isInUse();
    
    public abstract InputStream getResource(String path) throws IOException;
    public abstract Enumeration listUserdataFiles();
}
