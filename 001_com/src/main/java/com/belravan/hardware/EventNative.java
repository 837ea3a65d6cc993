/*
 * Static native calls to wait for, size and read events.
 */
package com.belravan.hardware;

public class EventNative
{

    public static native void getEvent0(int[] event);

    public static native int getEventSize0();

    public static native int waitEvent0();

}
