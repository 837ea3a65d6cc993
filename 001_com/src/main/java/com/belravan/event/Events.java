package com.belravan.event;

import com.belravan.hardware.EventNative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Logger;

/**
 * This class contains events and related with user interaction with the Pulse
 * Penlet.
 */
public class Events {

    /**
     * Number of header ints before the payload (id, size, time low, time high), so payloads start
     * at index 4.
     */
    static final int EVENT_DATA_SIZE = 4;

    private static final int PAPEREVENT_TYPE = 0;// corresponds to PaperEvent

    private static final int SYSTEMEVENT_TYPE = 1;// corresponds to SystemEvent

    private static final int SYNCEVENT_TYPE = 2; // corresponds to SyncEvent

    private static final int HWREVENT_TYPE = 3; // corresponds to HWREvent

    private static final int HARDWAREEVENT_TYPE = 4; // corresponds to HardwareEvent

    private static final int COORDINATEEVENT_TYPE = 5;  // corresponds to CoordinateEvent

    private Events() {
    }
    
    /**
     * Gets the system event that corresponds to a particular penlet. Note: This
     * call is blocking
     */
    public static PenletEvent getNextEvent() {
        // Blocks in native code until an event is pending.
        waitForNextEvent();        
        int eventsize = EventNative.getEventSize0();
        // A size of zero or less returns null without reading any event.
        if (eventsize <= 0)
            return null;
        // The native size is in bytes, so 40 bytes gives 10 ints. Any remainder under 4 bytes is
        // dropped.
        eventsize = eventsize / 4;
        int[] eventArray = new int[eventsize];
        EventNative.getEvent0(eventArray);
        Logger log =  IsolateCommon.log;
        PenletEvent newev;
        // Bits 8 and up of the first int select the event class. The low 8 bits become the event
        // id in PenletEvent.
        switch ((eventArray[0] >> 8)) {
            case PAPEREVENT_TYPE:
                newev = new PaperEvent(eventArray, EVENT_DATA_SIZE);
                // paper events with id 4 are logged, all others are returned directly
                if(newev.eventId == PaperEvent.PE_PENDOWN) break;
                return newev;
            case SYSTEMEVENT_TYPE:
                newev = new SystemEvent(eventArray, EVENT_DATA_SIZE);
                break;
            case SYNCEVENT_TYPE:
                newev = new SyncEvent(eventArray, EVENT_DATA_SIZE);
                break;
            case HWREVENT_TYPE:
                newev = new HWREvent(eventArray, EVENT_DATA_SIZE);
                break;
            case HARDWAREEVENT_TYPE:
                // Raw hardware ids start at 0, so adding BASE moves them into HardwareEvent's
                // range: raw 2 becomes 130. The sum stays in the low byte only while the raw id is
                // below 128.
                eventArray[0] += HardwareEvent.BASE;
                newev = new HardwareEvent(eventArray, EVENT_DATA_SIZE);
                break;
            case COORDINATEEVENT_TYPE:
                newev = new CoordinateEvent(eventArray, EVENT_DATA_SIZE);
                break;
            // Unknown types print to standard output and return null, the same as an empty event.
            default:
                System.out.println("Error unknown event type: "
                        + (eventArray[0] >> 8));
                return null;
        }

        // Don't print up Coordinate events, too many.
        if (((eventArray[0] >> 8) != COORDINATEEVENT_TYPE)) {
            log.debug(newev.toString());
        }
        return newev;
    }
    
    private static void waitForNextEvent() {
        EventNative.waitEvent0();
    }
}
