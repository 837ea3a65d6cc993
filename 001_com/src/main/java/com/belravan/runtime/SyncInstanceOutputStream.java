package com.belravan.runtime;

import com.belravan.hardware.RuntimeNative;

import java.io.IOException;
import java.io.OutputStream;

/** This OutputStream writes directly to the archive representing the data being sent. 
 *
 */
class SyncInstanceOutputStream  extends OutputStream {
    
    SyncInstance si;
    
    SyncInstanceOutputStream(SyncInstance si) {
        this.si = si;
    }
 
    
    /**
     * Each byte goes straight to the native archive, and si takes no part in the write. Array
     * writes use OutputStream's per-byte loop, so each byte is one native call.
     */
    public void write(int b) throws IOException {
         RuntimeNative.writeByte(b);
    }
 
}
