/*
 * Sync event decoded from a native int array. After the header come a 64-bit start time, split low
 * half then high half, then an instance id, then a length-prefixed packed string exposed as
 * getLSP.
 */
package com.belravan.event;

/** This class contains events and related with user interaction with the Pulse
 * Penlet.*/
public class SyncEvent extends PenletEvent {
    
    public static final int SE_UPLOAD = 0;
    public static final int SE_COMMAND = 1;
    public static final int SE_DOWNLOAD = 2;
    public static final int SE_WRITE_APP_CHANGELIST = 3;

    private final long syncStartTime;
    private final int instanceId;
    private final String lsp;
    
    public SyncEvent(int[] eventArray, int offset) 
    {
        super(eventArray);           
        long no = eventArray[offset + 1];
        if (no < 0){
            no = 4294967296L + no;
        }
        no <<= 32;
        long core = eventArray[offset]; 
        // Adding 2^32 keeps a negative low half from sign-extending into the high 32 bits when it
        // is ORed.
        if (core < 0){
            core = 4294967296L + core;
        }
        syncStartTime = no | core;
        instanceId = eventArray[offset + 2];
        // getString reads the byte count at offset+3, then unpacks four bytes per int starting at
        // offset+4.
        lsp = getString(eventArray, offset + 3);
    }
    
    public String getLSP()
    {
        return lsp;
    }
    
    public int getInstanceId()
    {
        return instanceId;
    }

    public long getSyncStartTime(){
        return syncStartTime;
    }

    public String toString() {        
        return super.toString() + " \033[1;36m<SyncEvt>\033[0m instance = " + instanceId +
        " LSP= " + lsp + " Time=" + syncStartTime;
    }

}
