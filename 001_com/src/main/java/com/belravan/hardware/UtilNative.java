package com.belravan.hardware;

/**
 * Thin Native wrapper for Math Lib
 * 
 */
public class UtilNative
{

    public static native double ln0(double val);

    public static native double log0(double val);

    public static native double pow0(double val, double target);

    /**
     * powf0, exp0 and roundf0 take and return float, not double.
     */
    public static native float powf0(float val, float target);

    public static native float exp0(float val);

    public static native float roundf0(float val);

    public static native double round0(double val);

    // Passing & Returning the FP numbers in string format keeps
    // the accuracy on the native side
    public static native String roundd0(double value);

    /**
     * Like roundd0, this returns its result as a String, so parse it to get a number.
     */
    public static native String powstring0(float val, float target);

    public static native double acos0(double val);

    public static native double asin0(double val);

    public static native double atan0(double val);
}
