package com.belravan.runtime;

import com.belravan.hardware.RuntimeNative;

import java.io.OutputStream;

/**
 * Output stream that writes to the native debug output.
 */
class DebugOutputStream extends OutputStream {
    /**
     * A single shared instance, created on first use. Creation is not synchronized.
     */
    static DebugOutputStream strOut = null;
    
    static DebugOutputStream getOutputStream() {
        if (strOut == null)
            strOut = new DebugOutputStream();
        return strOut;
    }
    /**
     * Writes the given byte.
     */
    public void write(int b) {
        RuntimeNative.write(b);
    }
    /**
     * Passes the range of s straight to the native writer, with no per-byte conversion.
     */
    public void write(String s, int off, int len) {
        RuntimeNative.writeString(s, off, len);
    }
}
