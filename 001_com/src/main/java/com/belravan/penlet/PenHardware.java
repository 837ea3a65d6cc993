package com.belravan.penlet;

import com.belravan.isolate.IsolateCommon;

/**
 * This class represents access to physical hardware elements of the pen.
 * 
 */
public class PenHardware
{
	//Ensure constructor is package scope.
    PenHardware()
    {
    }
    
    /**
     * Logic call whether or not the USB cable is connected to the pen.
     * 
     * @return True if the cable is connected.
     */
    public boolean isUSBConnected()
    {
    	// Delegates on every call; nothing is cached here.
    	return IsolateCommon.isUSBConnected();
    }
}
