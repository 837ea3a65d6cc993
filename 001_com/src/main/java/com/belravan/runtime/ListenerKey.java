package com.belravan.runtime;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * In order to handle bindings (like AreaListeners and BufferingAreaListeners) that
 * are specific to a particular Areas as well as a specific page instances ...
 * key = [ AreaId, PageInstance ]
 */
public class ListenerKey
{
	/**
	 * Constructor.
	 * 
	 * @param areaId  The Areas associated with the key.
	 * @param page  The PageInstance associated with the key.
	 */
	ListenerKey( Region areaId, PageInstance page)
    {
		this.areaId = areaId;
		pageInstance = page;
    }
    
    /**
     * Performs the equality test.
     * 
     * @param o  The Object being compared to.
     * 
     * @return  True if they are equal.
     */
	public boolean equals( Object o )
    {
        if (!( o instanceof ListenerKey)) {return false;}
        
        ListenerKey lk = (ListenerKey) o;
        
        // The area is compared by identity and the page by equals(). pageInstance must be
        // non-null.
        return  ( (areaId == lk.areaId ) && 
        		  pageInstance.equals(lk.pageInstance) );
    }
	
    /**
     * Calculate the hash for this ListenerKey. 
     * 
     * @return the hash for this ListenerKey.
     */
	public int hashCode()
    {
		// Both fields must be non-null. Keys that are equal share the same areaId object, so the
		// hashes agree when PageInstance keeps equals and hashCode consistent.
		return (areaId.hashCode() ^ pageInstance.hashCode() );
    }
	
    /** The Area the key contains. */
    private Region areaId; 
    
    /** The PageInstance the key contains. */
    private PageInstance pageInstance;
}
