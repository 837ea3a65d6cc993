/*
 * Hardware status event whose ids sit BASE (128) above the raw native id, so every HE_ constant is
 * 128 or more. It inherits parsing and storage from SystemEvent and offers shared prebuilt
 * instances for common battery, memory and record-abort states. toString prints the id through a
 * name table indexed from BASE.
 */
package com.belravan.event;

/** This class contains events and related with the hardware of the pulse.
 * A HardwareEvent is just like a SystemEvent but with an ID offset by BASE.*/
public class HardwareEvent extends SystemEvent {

    /**
     * Events adds BASE to the raw id word before construction, so raw id 2 arrives as 130, which
     * is HE_BATTERY_LOW.
     */
    public static final int BASE                    = 128;

    /* Don't forget to add name to the end of EVENTS
     * even if you don't have a firmware object 
     * for that event
     */
    
    public static final int HE_QUICKRECORD         = BASE;                         // 128
    public static final int HE_QUICKRECORD_ABORT   = BASE+1;                       // 129

    public static final short HE_BATTERY_LOW        = BASE+2;                  // 130
    public static final short HE_BATTERY_NORMAL     = BASE+3;                  // 131
    public static final short HE_BATTERY_FULL       = BASE+4;                  // 132
    public static final short HE_MEMORY_LOW         = BASE+5;                  // 133
    public static final short HE_MEMORY_NORMAL      = BASE+6;                  // 134
    public static final short HE_MIC_PLUGGED_IN     = BASE+7;                  // 135
    public static final short HE_MIC_PLUGGED_OUT    = BASE+8;                  // 136
    public static final short HE_PHONES_PLUGGED_IN  = BASE+9;                  // 137
    public static final short HE_PHONES_UNPLUGGED   = BASE+10;                 // 138
    public static final short HE_NOT_CHARGING       = BASE+11;                 // 139
    public static final short HE_CHARGING           = BASE+12;                 // 140
    public static final short HE_CHARGING_COMPLETE  = BASE+13;                 // 141
    public static final short HE_USB_CONNECTED      = BASE+14;                 // 142
    public static final short HE_USB_DISCONNECTED   = BASE+15;                 // 143
    public static final short HE_BATTERY_DISCHARGED = BASE+16;                 // 144
    public static final short HE_MEMORY_FULL        = BASE+17;                 // 145

    /**
     * Shared instances built from the id alone; their consumed flag is shared state, so consuming
     * one marks it for every holder.
     */
    public static final HardwareEvent BatteryLow         = new HardwareEvent(HE_BATTERY_LOW);
    public static final HardwareEvent BatteryNormal      = new HardwareEvent(HE_BATTERY_NORMAL);
    public static final HardwareEvent BatteryFull        = new HardwareEvent(HE_BATTERY_FULL);
    public static final HardwareEvent MemoryLow          = new HardwareEvent(HE_MEMORY_LOW);
    public static final HardwareEvent MemoryNormal       = new HardwareEvent(HE_MEMORY_NORMAL);
    public static final HardwareEvent MemoryFull         = new HardwareEvent(HE_MEMORY_FULL);
    public static final HardwareEvent BatteryDischarged  = new HardwareEvent(HE_BATTERY_DISCHARGED);
    public static final HardwareEvent AbortQuickRecord   = new HardwareEvent(HE_QUICKRECORD_ABORT);

    /**
     * Indexed by eventId - BASE, so entry order must match the constants; indexes 18 and 19 name
     * ids that have no constant here.
     */
    private static final String[] EVENTS = {"QUICKRECORD", "QUICKRECORD ABORT",
        "BATTERY LOW", "BATTERY NORMAL", "BATTERY FULL", "MEMORY LOW", "MEMORY NORMAL",
        "MIC PLUGGED IN", "MIC UNPLUGGED", "PHONES PLUGGED IN", "PHONES UNPLUGGED",
                                            "NOT CHARGING",    "CHARGING", "CHARGING COMPLETE",
                                            "USB CONNECTED", "USB DISCONNECTED", "BATTERY_DISCHARGED", "MEMORY_FULL",
                                            "EXT_MIC_RIGHT_FAILURE", "EXT_MIC_LEFT_FAILURE"};

    /**
     * Expects eventArray[0] already raised by BASE, as Events does, so the id lands in the HE_
     * range.
     */
    HardwareEvent(int eventArray[], int offset) {
        super(eventArray, offset);
    }
    
    HardwareEvent(int id) {
        super(id);
    }
    
    public String toString()
    {
        // E.g. id 133 gives index 5, MEMORY LOW; an id below 128 gives a negative index, and the
        // fallback then prints the full id, not the index.
        int eid = eventId - BASE;
        String eventString;
        if(0 <= eid && eid < EVENTS.length) {
            eventString = EVENTS[eid];
        }
        else {
            eventString = Integer.toString(eventId);
        }

        // Prefixes the inherited toDate output rather than super.toString, then adds the name and
        // the inherited param1.
        return super.toDate() + " \033[1;36m<HardwareEvt>\033[1;32m " + eventString + 
               "\033[0m param1 = " + param1;
    }
}
