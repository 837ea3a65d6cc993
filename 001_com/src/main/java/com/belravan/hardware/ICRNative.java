/*
 * Declares static native calls built around an int handwriting context. createHandwritingContext0
 * returns the int, destroyHandwritingContext0 takes it back, and the calls in between use it to
 * attach a resource, add strokes and stroke times, clear ink, recognize, and read or send results.
 */
package com.belravan.hardware;

import com.belravan.geom.Stroke;

public class ICRNative
{
    
    public static native int createHandwritingContext0();
    
    public static native int destroyHandwritingContext0(int context);
    
    /**
     * The resource is typed Object, so the Java compiler checks nothing about what is passed.
     */
    public static native int attachResource0(int context, Object resource);

    public static native int addStroke0(int context, Stroke st);
    
    public static native int addStrokeTime0(int context, long time);
    
    public static native int clearInk0(int context);
    
    public static native int recognize(int context);
    
    public static native int sendResult(int context, int slot);
    
    public static native int sendMsg(int context, int queue, String msg);
    
    public static native int addDynamicLexiconWord(int context, String key);
    
    public static native int allowUnlimitedResult(int context, boolean boo);
    
    public static native int allowMultiLineResult(int context, boolean boo);
    
    public static native boolean isCurrent(int context);
    
    public static native String getResult(int context);
    
    public static native int getTotalResourceMemory();
    
}
