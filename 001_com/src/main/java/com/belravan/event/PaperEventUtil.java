/*
 * Public factory that exposes PaperEvent's package-private constructor to code outside this
 * package.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public class PaperEventUtil {

    public static PaperEvent createInstance(int eventId, long time, int size, PageInstance pageInstance, Region areaId) 
    {
        return new PaperEvent(eventId, time, size, pageInstance, areaId);        
    }
    
}
