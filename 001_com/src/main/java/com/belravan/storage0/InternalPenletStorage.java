package com.belravan.storage0;

import com.belravan.runtime.PenletInstance;
import com.belravan.storage.PenletStorage;

/**
 * Implementation of the PenletStorage interface
 * which provides access to private storage pool
 * of a Penlet.
 * 
 *
 */
public final class InternalPenletStorage extends PenletStoragePool implements PenletStorage
{
    /**
     * Constructor for internal storage with a given base directory. 
     * 
     * @param baseDir     The base directory of this storage. 
     */
    public InternalPenletStorage(String baseDir) {
        // baseDir should end with "/", because the pool joins names to it without a separator.
        super(baseDir);
    }
    
    /**
     * Constructor for an instance internal storage. 
     * 
     * @param instance     The instance which will use this storage
     */
    public InternalPenletStorage(PenletInstance instance) {
        super(getBaseDir(instance));
    }

    /**
     * Returns the base directory for penlets internal storage. 
     * 
     * @param instance     The penlet instance
     * @return String The dir for this instance. 
     */
    static String getBaseDir(PenletInstance instance)
    {
        // For example, name "notes" with id 3 gives "/penlet/notes/internal/3/". The trailing "/"
        // is needed because names are joined directly to it.
        return new StringBuffer().append("/penlet/")
                                 .append(instance.getName())
                                 .append("/internal/")
                                 .append(instance.getId())
                                 .append("/").toString();
    }

}
