package com.belravan.storage0;

import com.belravan.runtime.PenletInstance;
import com.belravan.storage.PenletStorage;

/**
 * Implementation of the PenletStorage interface
 * which provides access to public storage pool
 * of a Penlet.
 * 
 *
 */

public final class PublicPenletStorage extends PenletStoragePool implements PenletStorage
{
    public PublicPenletStorage(PenletInstance instance) 
    {
        super(getBaseDir(instance));
    }
    
    /**
     * This is the same layout as internal storage but under "public". For example, name "notes"
     * with id 3 gives "/penlet/notes/public/3/".
     */
    static String getBaseDir(PenletInstance instance)
    {
        return new StringBuffer().append("/penlet/")
                                 .append(instance.getName())
                                 .append("/public/")
                                 .append(instance.getId())
                                 .append("/").toString();
    }

}
