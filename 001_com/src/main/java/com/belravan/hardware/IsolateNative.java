/*
 * Declares static native calls over system state. Five flags, for data on display, recording,
 * record icon, flick-and-scrub and scrubbing, each have a setter and a matching getter. Further
 * calls cover the system instance id, last paper event time, display dimming, tray width and a
 * display lock. The native-prefixed group at the end exchanges ints and messages for an instance
 * id, with a boolean choosing the direction to or from the kernel on each call rather than storing
 * it in Java.
 */
package com.belravan.hardware;

public class IsolateNative
{
    public static native void setDataOnDisplay(boolean doorStatus);

    public static native boolean isDataOnDisplay();

    public static native void setRecordingInProgress(boolean isRecording);

    public static native boolean isRecordingInProgress();

    public static native void showRecordIcon(boolean show);

    public static native boolean isRecordIconShowing();

    public static native void enableFlickNScrub(boolean enable);

    public static native boolean isFlickNScrubEnabled();
    
    public static native void setSystemInstanceId(int id);
    
    public static native int getSystemInstanceId();
    
    public static native void setLastPaperEventTime(long time);
    
    public static native long getLastPaperEventTime();
    
    public static native void displayDimmed();
    
    public static native short getSystemReservedTrayWidth();
    
    public static native void setSystemReservedTrayWidth(short pixels);
    
    /**
     * Protects the display for concurrent draw and display. 
     * Generally there are methods that do not have direct access
     * to display concurrency schedulers, and as such can cause 
     * a collision with the actual write operation to the display.
     */
    public static native void lockDisplay();
    
    /**
     * Pairs with lockDisplay; calling it in a finally block keeps an exception between the two
     * calls from skipping it.
     */
    public static native void unlockDisplay();
    
    public static native void enableScrubbing(boolean enable);
    
    public static native boolean isScrubbing();
    
    public static native void setActiveInstance(int instanceId);
    
    /**
     * The direction is chosen per call by a boolean, named sourceIsKernel here and toKernel or
     * fromKernel in the calls below.
     */
    public static native void nativeSetInstance(int instanceId, int type, boolean sourceIsKernel);
    
    public static native int nativeGetType(int instanceId, boolean toKernel);
    
    public static native void nativeAddInt(int instanceId, boolean toKernel, int num);
    
    public static native int nativeGetInt(int instanceId, boolean toKernel);
    
    public static native void nativeAddReturnInt(int instanceId, boolean toKernel, int num);
    
    public static native int nativeGetReturnInt(int instanceId, boolean toKernel);
    
    public static native void nativeNewMsg(int instanceId, boolean fromKernel);
    
    public static native void nativeReadMsg(int instanceId, boolean fromKernel);
    
    public static native boolean nativeIsReady(int instanceId, boolean fromKernel);
    
    /**
     * Declared synchronized on a static method, so this call and nativePostMsg lock the
     * IsolateNative class object and never run at the same time from two Java threads; the other
     * native calls here take no Java lock.
     */
    public static synchronized native void nativeSendMsg(int instanceId, int msg, boolean source);
    
    public static synchronized native void nativePostMsg(int instanceId, int msg, boolean source);
    
    public static native void nativeReturnFromSendMsg(int instanceId, boolean fromKernel);
    
}
