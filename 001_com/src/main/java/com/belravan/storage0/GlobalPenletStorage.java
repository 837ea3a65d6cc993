package com.belravan.storage0;

import com.belravan.penlet.PenletContext;
import com.belravan.storage.PenletStorage;

/**
 * Implementation of the PenletStorage interface
 * which provides access to global storage pool
 * shared by all Penlets. 
 *
 */

public final class GlobalPenletStorage extends PenletStoragePool implements PenletStorage
{
    
    public GlobalPenletStorage(PenletContext instance)
    {
        // The context argument is unused. Every instance shares the "/global/" directory.
        super("/global/");
    }
}
