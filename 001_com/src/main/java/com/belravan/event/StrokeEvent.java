package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * StrokeEvents communicate information about creation of new strokes over a
 * {@link com.belravan.penlet.Region Region}.
 * 
 * This class contains information about the paper location where this event
 * happened, such as the page instance and region.
 * 
 */
public class StrokeEvent extends PaperEvent {
    
    public static final int STROKE_FIRST_ID = 200;
    public static final int STROKE_LAST_ID  = 200;

    /**
     * Only id in this range. toString prints it as 200, since PaperEvent's names stop at 7.
     */
    public static final int STROKE_CREATED = STROKE_FIRST_ID;
    
    /**
     * Size is always 0.
     */
    public StrokeEvent(int eventId, long time, PageInstance pageInstance, Region areaId) 
    {
        super(eventId, time, 0, pageInstance, areaId);
    }
    
}
