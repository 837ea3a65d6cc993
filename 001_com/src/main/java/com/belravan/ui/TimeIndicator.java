package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.i18n.Formatter;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.util.Calendar;

/**
 * A class for managing a time indicator (scrolling label containing current time).
 */
public class TimeIndicator extends ScrollLabel {

    /**
     * Update frequency, in milliseconds (currently every 30 seconds)
     */
    private static final long UPDATE_TIME = 30000;  // ms
    
    /**
     * Fallback used when the bundle has no "time.not.set" entry; the leading space is kept when
     * the localized text replaces it.
     */
    private static String DISPLAY_SET_TIME = " Set Time";
    static{
        ResourceBundle bundle = IsolateCommon.getResourceBundle();
    	TextResource textRes = bundle.getTextResource("time.not.set");
    	if(textRes != null){
    		DISPLAY_SET_TIME = " " + textRes.getText();
    	}	
    }

    private TimerTask updateTask;
    private Timer timer;
    private int currentMinute;
    private int x;
    private int y;

    /**
     * One-shot task: each run reschedules itself through startUpdater, so the time is checked
     * every UPDATE_TIME until stopUpdater is called.
     */
    private final class UpdateTask extends TimerTask {
        /**
         * Checks the time, updates if necessary, and sets the next check
         */
        public void run() {
            testTimeChange();
            synchronized (TimeIndicator.this) {
                if (updateTask == this) {
                    startUpdater();
                }
            }
        }
    }

    /**
     * Shows the time, keeping the current location.  Must be called when time
     * location is trusted.
     */
    public void showTime() {
        draw(getTime());
    }

    /**
     * Shows the time at a given location.
     *
     * @param x the x location of the top-left corner of the time area
     * @param y the y location of the top-left corner of the time area
     */
    private void showTime(int x, int y) {
        // Remembered so later redraws from the update task reuse this position.
        this.x = x;
        this.y = y;
        draw(getTime(), x, y, false);
    }

    /**
     * Called when Canvas is added to the display manager
     */
    protected void notifyShown(Display display) {
        // Drawn at once so the label is not blank until the updater's first check.
        showTime();
        super.notifyShown(display);
        startUpdater();
    }

    /**
     * Called when Canvas is removed from the display manager
     */
    protected void notifyHidden(Display display) {
        super.notifyHidden(display);
        stopUpdater();
    }

    /**
     * Starts the timer task that waits to update the time
     */
    private synchronized void startUpdater() {
        // Cancels any previous task and timer first, so repeated calls never leave two updaters
        // running.
        stopUpdater();
        updateTask = new UpdateTask();
        timer = new Timer();
        timer.schedule(updateTask, UPDATE_TIME);
    }

    /**
     * Stops the timer task, if running, that waits to update the time
     */
    private synchronized void stopUpdater() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Gets the current time and checks if the minute has changed.  If the
     * minute has changed, updates the time.
     */
    private void testTimeChange() {
        Calendar cal = Calendar.getInstance();
        int newMinute = cal.get(Calendar.MINUTE);
        // Only a change of minute redraws; with 30-second polling the shown time can lag the real
        // minute change by up to 30 seconds.
        if (currentMinute != newMinute) {
            currentMinute = newMinute;
            showTime();
        }
    }

    /**
     * Gets the current time, formatted according to the system configuration
     * settings.
     */
    public String getTime() {
        if (SystemConfig.getInstance().isSystemTimeSet()) {
            return Formatter.getFormatter().formatDateTime(Calendar.getInstance(),
                    6);
        }

        // Shown instead of a formatted time until the system clock has been set.
        return DISPLAY_SET_TIME;
    }

}
