/*
 * PaperEvent for ids 100 to 103 that also records an x and y position. Its size is always zero,
 * and the position can be read but not changed after construction.
 */
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public class PenTipEvent extends PaperEvent {

    public static final int PEN_TIP_FIRST_ID = 100;
    public static final int PEN_TIP_LAST_ID = 103;
    
    /**
     * Ids run consecutively from PEN_TIP_FIRST_ID, so PEN_TIP_LAST_ID equals the double-tap id.
     */
    public static final int PEN_TIP_PEN_DOWN = PEN_TIP_FIRST_ID;
    public static final int PEN_TIP_PEN_UP = PEN_TIP_FIRST_ID + 1;
    public static final int PEN_TIP_SINGLE_TAP = PEN_TIP_FIRST_ID + 2;
    public static final int PEN_TIP_DOUBLE_TAP = PEN_TIP_FIRST_ID + 3;
    
    private int x;

    private int y;
    
    
    public PenTipEvent(int eventId, long time, PageInstance pageInstance, Region areaId, int x, int y) {
        super(eventId, time, 0, pageInstance, areaId);
        this.x = x;
        this.y = y;
    }
    
    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

}
