/*
 * HWR event carrying a handle and a result string. It is built either from a native int array (the
 * handle, then a length-prefixed packed string) or from explicit values. The id-only constructors
 * leave time, size and the handle at 0. toString looks the id up in a five-entry name table and
 * falls back to the number.
 */
package com.belravan.event;

/** A HWREvent is an HWR based event encapsulated into a PenletEvent*/
public class HWREvent extends PenletEvent {

    public static final int HWR_RESULT = 0;
    public static final int HWR_USER_PAUSE = 1;
    public static final int HWR_ERROR = 2;
    public static final int HWR_CROSSING_OUT = 3;
    public static final int HWR_STABLE_RESULT = 4;
    
    public final int hwrHandle;
    public final String result;
    
    private static final String[] EVENT_NAMES = {"RESULT", "USER PAUSE", "ERROR", "CROSSING OUT", "STABLE RESULT"};
    
    public HWREvent(int[] eventArray, int offset) {
        super(eventArray);
        hwrHandle = eventArray[offset];
        // The string starts one int after the handle; getString reads its byte length there, then
        // unpacks four bytes per following int.
        result = getString(eventArray, offset + 1);
    }

    
    public HWREvent(int id, long time, int size, int hwrHandle, String result) 
    {
        super(time, size, id);
	this.hwrHandle = hwrHandle;
	this.result = result;
    }

    public HWREvent(int id) 
    {
        this(id, null);
    }

    public HWREvent(int id, String result) 
    {
        super(id);
        this.result = result;
        hwrHandle = 0;
    }

    public String toString()
    {
        String name = (eventId  >= 0 && eventId < EVENT_NAMES.length) ?  
	    EVENT_NAMES[eventId] : Integer.toString(eventId);       
        return super.toString() + " \033[1;36m<HWREvt>\033[1;32m " + name + "\033[0m Result = " + result;
    }
}
