package com.belravan.util;

import com.belravan.hardware.UtilNative;

/**
 * The class <code>MathFunctions</code> contains methods for performing basic
 * mathematical operations.
 */
public final strictfp class MathFunctions {

    /** Constructor
     */
    private MathFunctions() {
    }

    /**
     * Returns the natural logarithm of the double value given as an argument
     * @param d   The value
     * @return  the natural logarithm of the double value given as an argument
     */
    public static double ln(double d)
    {
        // Each method here passes straight to a UtilNative call, so results for zero, negative,
        // NaN or out-of-range input are whatever the native side returns. The private constructor
        // keeps the class from being instantiated.
        return UtilNative.ln0(d);
    }

    /**
     * Returns the log base 10 of the double value given as an argument
     * @param d  The value
     * @return    the log base 10 of the double value given as an argument
     */
    public static double log(double d)
    {
        return UtilNative.log0(d);
    }

    /**
     * Returns the value given as an argument raised to the power indicated by
     * the second argument
     * @param a the number to raise
     * @param n the exponent
     */
    public static double pow(double a, double n)
    {
        // Double version; powString and powf take floats and give less precision.
        return UtilNative.pow0(a,n);
    }

    /**
     * Returns a string representing the value of the first argument raised to
     * the power of the second argument.
     * @param a The number to raise to the power of n
     * @param n The exponent
     * @return  A string representing the value of the first argument raised to the power of the second argument.
     */
    public static String powString(float a, float n)
    {
        // The text layout is produced natively, not by Java string conversion.
        return UtilNative.powstring0(a,n);
    }

    /**
     * Formats the double for display
     * @param d The double on which to base the string
     * @return  The value of the double as a string
     */
    public static String roundDisplay(double d)
    {
        // Display formatting, including digit count, is decided by roundd0.
        return UtilNative.roundd0(d);
    }

    /**
     * Returns a float value given as an argument 
     * raised to the power of another float value given as an argument
     * @param f The float value
     * @param p The float value to which to raise f
     */
    public static float powf(float f, float p)
    {
        return UtilNative.powf0(f,p);
    }

    /**
     * Returns 'e' to the power of f
     * @param f The float argument to exp
     */
    public static float exp(float f)
    {
        return UtilNative.exp0(f);
    }

    /**
     * Returns the closest integral value to the provided double
     * @param d The double value you want to round
     */
    public static double round(double d)
    {
        // Returns a double rather than a long, so large values are not limited to the range of an
        // integral type.
        return UtilNative.round0(d);
    }

    /**
     * Returns the closest integral value to the provided float       
     * @param f The float value you want to round       
     */
    public static float roundf(float f)
    {
        return UtilNative.roundf0(f);
    }

    /**
     * Returns the arc cosine of a value given as an argument
     * @param d The value for which to find the arc cosine
     */
    public static double acos(double d)
    {
        // Valid input is -1 to 1, as for any arc cosine; the native call decides what happens
        // outside it.
        return UtilNative.acos0(d);
    }

    /**
     * Returns the arc sine of a value given as an argument
     * @param d The value for which to find the arc sine
     */
    public static double asin(double d)
    {
        return UtilNative.asin0(d);
    }

    /**
     * Returns the arc tangent of a value given as an argument
     * @param d The value for which to find the arc tangent
     */
    public static double atan(double d)
    {
        return UtilNative.atan0(d);
    }
}
