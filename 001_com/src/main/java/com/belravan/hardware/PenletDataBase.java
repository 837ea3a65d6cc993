/*
 * Holds penlet type and invalid-id constants and static native lookups of penlet names, class
 * names, class paths and id lists by id, class name or type. The class is final with a private
 * constructor, so it is never instantiated.
 */
package com.belravan.hardware;

public final class PenletDataBase
{
    /**
     * INVALID_ID and PAPER_PENLET_TYPE share the value 0, so an id must be compared only against
     * INVALID_ID and a type only against the type constants.
     */
    public static final int INVALID_ID = 0;
    public static final int PAPER_PENLET_TYPE = 0;
    public static final int MENU_PENLET_TYPE = 1;
    public static final int STARTUP_PENLET_TYPE = 2;
    public static final int SHUTDOWN_PENLET_TYPE = 3;
    
    private PenletDataBase()
    {
    }

    public static native String getPenletClassName(int penletId);
    
    public static native String getPenletClassPath(int penletId);
    
    public static native String getPenletName(int penletId);
    
    public static native String getPenletClassPath(String penletClassName);

    // Returns the penlet instance id that will be assigned the next time getPenlet is called
    public static native int getNewInstanceId(String penletClassName);

    /**
     * The type parameter is a long while the type constants are ints; they widen to long on the
     * call.
     */
    public static native int getNbrRegisteredPenlets(long type);
    
    /**
     * The caller supplies the array; getNbrRegisteredPenlets takes the same type argument and
     * returns an int count that can size it.
     */
    public static native void getRegisteredPenlets(int[] penletIds, long type);
    
    public static native int getNbrAltStartupPenlets(int currentPenletId);
    
    public static native void getAltStartupPenlets(int[] altStartupPenlets, int currentPenletId);
    
    public static native boolean hasStaticAreas(int penletId);
    
    public static native int[] getAllPenlets();
    
    public static native String getPenletNameFromClassName(String name);
    
}
