package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * RegionEvents communicate information about physical entry or exit of the pen
 * over a {@link com.belravan.penlet.Region Region}.
 * 
 * This class contains information about the paper location where this event
 * happened, such as the page instance and region.
 * 
 */
public class RegionEvent extends PaperEvent {

    public static final int REGION_FIRST_ID = 300;
    public static final int REGION_LAST_ID  = 301;
    
    /**
     * These ids are past PaperEvent's name table, so toString prints them as numbers.
     */
    public static final int REGION_ENTERED = REGION_FIRST_ID;
    public static final int REGION_EXITED  = REGION_FIRST_ID + 1;
    
    /**
     * Size is always 0; the page instance and region come from the caller.
     */
    public RegionEvent(int eventId, long time, PageInstance pageInstance, Region areaId) 
    {
        super(eventId, time, 0, pageInstance, areaId);
    }
    
}
