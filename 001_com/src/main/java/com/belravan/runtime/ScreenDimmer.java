package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.IsolateNative;
import com.belravan.util.InactivityTimer;

/**
 * Dims the display after a period without activity and restores the
 * brightness when activity is recorded again.
 */
final class ScreenDimmer extends InactivityTimer {

    private boolean screenDimmed = false;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    static final long INACTIVITY_TIME = 1000 * 60 * 5;
    private static final short BRIGHTNESS = 10;


    /**
     * The timer can fire even though paper events arrived after it started. If the last one is
     * under five minutes old, the timer restarts from that event's time and the screen is not
     * dimmed.
     */
    protected synchronized void notifyNoActivity() {
    	long diff = SystemConfig.getInternalTime() - IsolateNative.getLastPaperEventTime();
        // make sure recent activity has not occurred
       	if (diff < INACTIVITY_TIME)
    	{
    		// reschedule timer
    		startTimer(IsolateNative.getLastPaperEventTime(), INACTIVITY_TIME);
            return;
    	}
        SystemConfig.getInstance().changeDisplayBrightness(BRIGHTNESS);
        screenDimmed = true;
        IsolateNative.displayDimmed();
    }

    /**
     * Only acts while dimmed. It reapplies the brightness that getDisplayBrightness reports, then
     * restarts the inactivity timer.
     */
    public synchronized void recordActivity() {
		super.recordActivity();

        if (screenDimmed) {
            SystemConfig sysConfig = SystemConfig.getInstance();
            byte currentBrightness = sysConfig.getDisplayBrightness();
            sysConfig.changeDisplayBrightness((short) currentBrightness);
            screenDimmed = false;
            startTimer(INACTIVITY_TIME);
        }
    }

}
