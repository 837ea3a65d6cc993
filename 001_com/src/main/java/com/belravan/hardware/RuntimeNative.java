package com.belravan.hardware;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thin Native wrapper around System Level Calls and Framework
 * 
 * 
 */
public class RuntimeNative
{

    // ///////////////////////////////////////////////////////////////
    // Notes:
    //
    // All Methods generally require Threading Protection using
    // Platform Threads, typically only the
    // GCScheduler thread should be accessing these methods.
    //
    // ///////////////////////////////////////////////////////////////

    /**
     * Gets the name of all the classes currently loaded
     * 
     * @param classes
     *            an array to store the class names
     * @return the number of class names retrieved
     */
    public static native int getClassNames(String[] classes, int offset);
    
    /**
     * Gets the value of a key
     * @param section the group that holds the key
     * @param key the key to the parameter value
     * @return the value
     */
    public static native String getValue0(String section, String key);
    
    /**
     * Sets a System property
     * @param cat the category of the parameter
     * @param ppr the parameter
     */
    public static native int setSystemParam(String cat, byte[] ppr);

    /**
     * Sets the system time
     * @param time the GMT time setting
     */
    public static native void setSystemTime(long time);

    /**
     * Enables JIT compiler
     */
    public static native void nativeEnableCompiler();

    /**
     * Disables JIT compiler
     */
    public static native void nativeDisableCompiler();

    /**
     * Register a testing result with tester application via injected thread
     * 
     * @param bundle
     *            the package name of the test
     * @param table
     *            the table name of the test
     * @param stats
     *            the result of the test
     */
    public static native void addChangelistResult(String bundle, String table,
            long stats);

    ////////////////////////////////////////////////////////////////////////////
    //
    // System Restart
    //
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Performs a restart of the pen
     */
    public static native void restart();
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Periodic Events (Accessed from VM)
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Enable pseudo hardware events to run. (pen-down, pen-up, pen-drag, pen-coord)
     */
    public static native void enableHardwareEvents();
    
    /**
     * Disable pseudo hardware events from running
     */
    public static native void disableHardwareEvents();
    
    public static native void initalizeNative();
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Periodic Events (Clock, Paper)
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Pass back new set of time & battery cap to physical memory
     * 
     */
    public static native void updateCapAndTime();
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // Signals
    //
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Signal to the system that the JVM is ready
     */
    public static native void jvmReady();
    

    ////////////////////////////////////////////////////////////////////////////
    //
    // Back Channel Streams
    //
    ////////////////////////////////////////////////////////////////////////////

    public static native void writeString(String packageName,
            int startCmdTCPPort, int monitorTCPPort);

    /**
     * Takes no channel or handle; as with the other back channel calls, the destination is held on
     * the native side.
     */
    public static native void write(int b);

    public static native void setLSPCommandResult(String str);
    
    public static native void syncSignalEnd();

    // High Level Class Loader
    public static native void closeFileInArchive() throws IOException;

    /**
     * No handle is returned, so from Java only one archive entry is open at a time; close it with
     * closeFileInArchive before opening the next.
     */
    public static native void openFileInArchive(String fullName)
            throws IOException;

    /**
     * Takes no handle, so it acts on native-side state set by an earlier open call.
     */
    public static native void writeByte(int value) throws IOException;

    /**
     * mode is a plain string; the values it may take are decided on the native side and are not
     * checked here.
     */
    public static native void openAttachFile(String filepath, String mode)
            throws IOException;

    // Down Level Class Loader
    public static native InputStream getResource(String resource, String concatName);

    //////////////////////////////////////////////////////////////////////////
    //
    // Native Interface Accessor
    //
    //////////////////////////////////////////////////////////////////////////
    
    public static native void dumpThreads();
    
    /**
     * Pair with disableGlobalProfiler; dumpProfileInformation outputs what was gathered in
     * between.
     */
    public static native void enableGlobalProfiler();
    
    public static native void disableGlobalProfiler();
    
    public static native void dumpProfileInformation();

    public static native void logTextOnDisplay(String msg);

    /**
     * The pen as a drawing tablet for the computer it is docked to (configuration/PaperTablet):
     * on or off, and the expansion of the tablet area (0 for none).
     */
    public static native void enablePaperTablet(boolean enable);

    public static native boolean isPaperTabletEnabled();

    public static native void setPaperTabletExpansion(int expansion);

}
