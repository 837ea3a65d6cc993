/*
 * Immutable record of one paper event: page, region, event id and time. It is built either from
 * separate values or by copying a PaperEvent's fields, and toString names the event for logging.
 */
package com.belravan.isolate;

import com.belravan.afp.PageInstance;
import com.belravan.event.PaperEvent;
import com.belravan.penlet.Region;

public class IsolatePaperEvent {
    public final PageInstance page;
    public final Region areaId;
    public final int eventId;
    public final long time;

    /**
     * Indexed by eventId, so entry n is the name printed for id n; reordering changes which name
     * an id prints.
     */
    private final static String EVENT_NAMES[] = {
        "AREAENTER",
        "AREAEXIT",
        "STROKE",
        "COORDINATE",
        "PENDOWN",
        "PENUP",
        "NEWPAGE",
        "NEWDOCUMENT"
    };

    public IsolatePaperEvent(int eventId, long time, PageInstance p, Region r) {
        this.eventId = eventId;
        this.time = time;
        page = p;
        areaId = r;
    }

    public IsolatePaperEvent(PaperEvent pe) {
        this.page = pe.pageInstance;
        this.areaId = pe.areaId;
        this.eventId = pe.eventId;
        this.time = pe.time;
    }

    public String toString() {
        String eventName;
        // Ids outside 0 to 7 fall back to the number: eventId 2 prints STROKE, eventId 9 prints 9.
        if (0 <= eventId && eventId < EVENT_NAMES.length) {
            eventName = EVENT_NAMES[eventId];
        } else {
            eventName = Integer.toString(eventId);
        }
        // The escape sequences are ANSI colour codes: the tag shows cyan, the event name green,
        // then \033[0m resets colour.
        return 
            super.toString() +
            " \033[1;36m<IsolatePaperEvt>\033[1;32m " +
            eventName + "\033[0m  " +
            page + " " + areaId;
    }
}
