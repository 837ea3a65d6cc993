package com.belravan.hardware;

/**
 * Static native entry points only; the class has no fields, so all state lives behind the native
 * calls.
 */
public class ConfigurationNative
{

    /** 
     * Gets a system parameter 
     * @param cat the category of the parameter
     * @param ppr the parameter
     * @return the size of available data to be read from the setting. if the size of bytes to read is
     *  >= 0 then it is a valid value and should be read before the value is changed. 
     */
    public static native int getSystemParam(String cat, byte[] ppr);

    public static native void flipDisplayOrientation(boolean upsideDown);

    public static native void changeDisplayBrightness(short isPos);

    public static native boolean isMicsPluggedIn();

    public static native boolean isHeadPhonesPluggedIn();
    
    public static native int getNumberOfFailedCoordinates();
    
    public static native int getNumberOfSuccessfulCoordinates();
    
    public static native void setHoverMode(boolean mode);

    public static native void setCoordinateFrequencyDivider(int divider);
    
    /**
     * @return the internal time of the pen
     */
    public static native long getInternalTime();
    
    public static native long getActualFileSystemAvailableSize64();
    
    /**
     * An int result tops out at 2^31-1; getFileSystemTotalSize64 below returns a long for larger
     * totals.
     */
    public static native int getFileSystemTotalSize();
    
    public static native long getFileSystemTotalSize64();
    
    /**
     * @return the raw value of battery voltage in mV
     */
    public static native int getRawBatteryVoltage();
    
    /**
     * @return the value of battery percentage level
     */
    public static native int getBatteryLevel();
    
    public static native boolean isSystemTimeSet0();
    
}
