/*
 * Paper event tying a pen action to a Region and a PageInstance. The native constructor rebuilds
 * two unsigned 64-bit values from pairs of ints after the header, one for the region and one for
 * the page. It hands two further ints to AFPPageInstance. The other constructor takes ready-made
 * objects and is used by subclasses and PaperEventUtil.
 */
package com.belravan.event;

import com.belravan.afp.AFPPageInstance;
import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

/**
 * This class contains events and related with user interaction with the Pulse
 * Penlet.
 * 
 * @see Region
 */
public class PaperEvent extends PenletEvent {

    public static final int PE_AREAENTER = 0;

    public static final int PE_AREAEXIT = 1;

    public static final int PE_STROKE = 2;

    public static final int PE_COORDINATE = 3;

    public static final int PE_PENDOWN = 4;

    public static final int PE_PENUP = 5;

    public static final int PE_NEWPAGE = 6;

    public static final int PE_NEWDOCUMENT = 7;

    private static final String[] EVENT_NAMES = { "AREAENTER", "AREAEXIT",
            "STROKE", "COORDINATE", "PENDOWN", "PENUP", "NEWPAGE",
            "NEWDOCUMENT" };

    
    /**
     * Contains information about the page
     * The page where the event took place
     */
    public final PageInstance pageInstance;

    /**
     * The area where the event took place
     */
    public final Region areaId;

    /**
     * Layout after the header: ints offset and offset+1 are the low and high halves of the region
     * value, offset+2 and offset+3 are the halves of the page value, then offset+4 and offset+5
     * follow.
     */
    PaperEvent(int[] eventArray, int offset) {
        super(eventArray);
        long no = eventArray[offset + 1];
        if (no < 0) {
            no = 4294967296L + no;
        }
        no <<= 32;
        long c = eventArray[offset];
        // Adding 2^32 gives the unsigned value, e.g. -1 becomes 4294967295; without it a negative
        // low half would sign-extend and OR ones into the high 32 bits.
        if (c < 0) {
            c = 4294967296L + c;
        }
        c = c | no;
        areaId = new Region(c);
        no = eventArray[offset + 3];
        if (no < 0) {
            no = 4294967296L + no;
        }
        no <<= 32;
        c = eventArray[offset + 2];
        if (c < 0) {
            c = 4294967296L + c;
        }
        no = c | no;
        pageInstance = new AFPPageInstance(eventArray[offset+4], eventArray[offset+5], no);
    }

    PaperEvent(int eventId, long time, int size, PageInstance pageInstance, Region areaId) {
        super(time, size, eventId);
        this.pageInstance = pageInstance;
        this.areaId = areaId;
    }
    
    /**
     * Get the page instance represented by this event
     * @return the page instance represented by this event
     */
    public PageInstance getPageInstance()
    {
        return pageInstance;
    }

    public Region getRegion()
    {
        return areaId;
    }

    public String toString() {
        String eventString;
        if (0 <= eventId && eventId < EVENT_NAMES.length) {
            eventString = EVENT_NAMES[eventId];
        } else {
            eventString = Integer.toString(eventId);
        }

        return super.toString() + " \033[1;36m<PaperEvt>\033[1;32m "
                + eventString + "\033[0m  " + pageInstance + " " + areaId;
    }


    /**
     * Delegates to pageInstance, so an event built with a null page throws NullPointerException.
     */
    public int getCopy() {
        return pageInstance.getCopy();
    }
    
    public int getPage() {
        return pageInstance.getPage();
    }  
    
    /**
     * Final and empty, so PenletEvent.toString, which calls toDate, prints no timestamp for any
     * paper event or subclass.
     */
    protected final String toDate() {
        return "";        
    }
    
}
