package com.belravan.event;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class contains events and related with user interaction with the Pulse
 * Penlet.
 */
public class PenletEvent extends Event {

    // number of header ints (id, size, time low, time high) in the event array
    static final int  EVENT_DATA_SIZE = 4;

    /** time of the event. This can be 0 for some some events */
    public final long time;

    /** size of the event in bytes */
    public final int size;
    
    /**
     * The id is the low 8 bits of the first int, dropping the type bits. An array shorter than
     * four ints gives zero time and size.
     */
    protected PenletEvent(int[] eventArray) {
        super(eventArray[0] & 0xff);
        if (eventArray.length >= EVENT_DATA_SIZE) {
            size = eventArray[1];
            // Time is 64 bits: high word at index 3, low at index 2. Each word is read as
            // unsigned.
            long no = eventArray[3];
            if (no < 0) {
                no = 4294967296L + no;
            }
            no <<= 32;
            long t = eventArray[2];
            if (t < 0) {
                t = 4294967296L + t;
            }
            time = no | t;
        } else {
            time = 0;
            size = 0;
        }
    }
    
    /**
     * Zero time and zero size.
     */
    PenletEvent(int id)
    {
        this(0, 0, id);
    }
    
    public PenletEvent(long time, int size, int id)
    {
        super(id);   
        this.size = size;
        this.time = time;
    }
    
    public long getTime() {
        return time;
    }
    
    public String toString()
    {
        return toDate();
    }
    
    /**
     * Left-pads with zeros to num digits, so fixStr(7, 3) gives "007". Longer numbers are not cut.
     */
    private static String fixStr(int i, int num) {
        String r = Integer.toString(i);
        while(r.length()<num)
            r = "0"+r;
        return r;
    }
    
    protected String toDate()
    {
        // Milliseconds are split into days and h:m:s.ms: 90061001 gives "[1 01:01:01.001]".
        if(time != 0)
        {
            long t = time;
            int ms = (int)(t%1000);
            t = t/1000;
            int s =(int) (t%60);
            t = t/60;
            int m = (int)(t%60);
            t = t/60;
            int h = (int)(t%24);
            t = t/24;
            return "\033[1;33m[" + t + " "+fixStr(h, 2)+":"+fixStr(m, 2)+":"+fixStr(s, 2)+"."+fixStr(ms, 3)+"]\033[0m";
           
        }
        else return "[no time]";
    }

    /**
     * Extracts a String contained in Array of event data (array of integers)
     * @param array    the array of integers where the event data is contained
     * @param offset   the starting point for the extractio of string in the event
     * @return The extracted String
     */
    static String getString(int[] array, int offset)
    {
       // Layout: a byte count, then the bytes packed four per int, lowest byte first, so "ab" is
       // 2, 0x6261. The count is written as a short so DataInputStream.readUTF can decode the
       // bytes.
       int len = array[offset++];
       ByteArrayOutputStream os = new ByteArrayOutputStream(len+2);
       DataOutputStream dos = new DataOutputStream(os);
       String result = "";
       try
       {
           dos.writeShort(len);
           for(int i=0; i<len; i++)
           {
               int index = offset+(i>>2);
               dos.write(0xFF & (array[index] >> ((i & 3)*8)));
           }
           dos.close();
           byte[] r = os.toByteArray();
           result = java.io.DataInputStream.readUTF(new DataInputStream(new ByteArrayInputStream(r)));
       }
       catch(IOException e)
       { 
       }
       return result;
    }
}
