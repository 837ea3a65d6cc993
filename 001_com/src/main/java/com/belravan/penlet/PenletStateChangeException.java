package com.belravan.penlet;

/**
 * The <code>PenletStateChangeException</code> exception is thrown by
 * application <code>initApp</code> or the <code>destroyApp</code>. It
 * indicates that state change wasn't able to happen at this time.
 */

public class PenletStateChangeException extends Exception {
    
    /**
     * The <code>PenletStateChangeException</code> constructor.
     */
    public PenletStateChangeException() {}
    
    /**
     * Creates a new <code>PenletStateChangeException</code> with the given detail message string.
     *
     * @param str the detail message string.  
     */
    public PenletStateChangeException(String str) { super(str); }
    
}
