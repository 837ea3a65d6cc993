/*
 * Draws the battery charge as images: paint draws a full-size gauge on this canvas, and
 * drawMiniBattery draws a small icon into a caller's Graphics at a given position. Both turn the
 * raw battery level into a percentage with getPercentCharged and pick one image per charge band,
 * 10 bands for the gauge and 5 for the icon. The images are loaded once, in the static
 * initializer. While the canvas is shown a timer repaints it every three minutes: notifyShown
 * starts it, notifyHidden stops it, and each UpdateTask schedules its successor through
 * startUpdater.
 */
package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.display.Image;
import com.belravan.isolate.IsolateCommon;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

/**
 * Battery indicator widget for SLS UI.
 */

public class BatteryIndicator extends Canvas {
    /**
     * Gauge frame drawn at (0,0); the chosen inner bar is drawn over it at (23,2).
     */
    private static Image BATTERY_OUTER;

    /**
     * Inner bars for 10-point bands; each band includes its upper bound, so 10% uses the 0_10 bar
     * and 11% the 10_20 bar.
     */
    private static Image BATTERY_INNER_0_10;
    private static Image BATTERY_INNER_10_20;
    private static Image BATTERY_INNER_20_30;
    private static Image BATTERY_INNER_30_40;
    private static Image BATTERY_INNER_40_50;
    private static Image BATTERY_INNER_50_60;
    private static Image BATTERY_INNER_60_70;
    private static Image BATTERY_INNER_70_80;
    private static Image BATTERY_INNER_80_90;
    private static Image BATTERY_INNER_90_100;

    /**
     * Small icons for 20-point bands, chosen by drawMiniBattery with the same
     * upper-bound-inclusive rule.
     */
    private static Image BATTERY_MINI_0_20;
    private static Image BATTERY_MINI_20_40;
    private static Image BATTERY_MINI_40_60;
    private static Image BATTERY_MINI_60_80;
    private static Image BATTERY_MINI_80_100;

    private static final long UPDATE_TIME = 180000l;  // 3 minutes

    /**
     * The task now scheduled; UpdateTask compares itself with this field to tell whether it has
     * been replaced or stopped.
     */
    private TimerTask updateTask;
    /**
     * Replaced rather than reused: each startUpdater call cancels the old Timer and makes a new
     * one for a single delayed run.
     */
    private Timer timer;

    static {
        // get images
        BATTERY_OUTER = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_OuterImage.arw");

        BATTERY_INNER_0_10 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_10.arw");
        BATTERY_INNER_10_20 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_20.arw");
        BATTERY_INNER_20_30 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_30.arw");
        BATTERY_INNER_30_40 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_40.arw");
        BATTERY_INNER_40_50 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_50.arw");
        BATTERY_INNER_50_60 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_60.arw");
        BATTERY_INNER_60_70 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_70.arw");
        BATTERY_INNER_70_80 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_80.arw");
        BATTERY_INNER_80_90 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar_90.arw");
        BATTERY_INNER_90_100 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_Battery_InnerBar.arw");

        BATTERY_MINI_0_20 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DefaultScreen_Battery1.arw");
        BATTERY_MINI_20_40 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DefaultScreen_Battery2.arw");
        BATTERY_MINI_40_60 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DefaultScreen_Battery3.arw");
        BATTERY_MINI_60_80 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DefaultScreen_Battery4.arw");
        BATTERY_MINI_80_100 = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DefaultScreen_Battery5.arw");
    }

    public BatteryIndicator() {

    }


    public void drawMiniBattery(Graphics g, int x, int y) {
        // With a raw level of 200, percent is 78, which falls in the 60 to 80 band.
        int percent = getPercentCharged();

        Image image = null;

        if(percent <= 20) {
            image = BATTERY_MINI_0_20;
        } else if(20 < percent && percent <= 40) {
            image = BATTERY_MINI_20_40;
        } else if(40 < percent && percent <= 60) {
            image = BATTERY_MINI_40_60;
        } else if(60 < percent && percent <= 80) {
            image = BATTERY_MINI_60_80;
        } else if(percent > 80) {
            image = BATTERY_MINI_80_100;
        }

        if(image != null) {
            g.drawImage(image, x, y);
        }
    }
    /**
     * One-shot repaint task that keeps the cycle going by scheduling its successor; a task that is
     * no longer updateTask, because stopUpdater or a newer startUpdater replaced it, does nothing.
     */
    private final class UpdateTask extends TimerTask {
        public void run() {
            synchronized (BatteryIndicator.this) {
                // Checked under the lock so a task already replaced neither repaints nor
                // reschedules.
                if (updateTask != this) {
                    return;
                }
            }
            // The repaint runs outside the lock, so the check is repeated below in case
            // notifyHidden stopped the updater meanwhile.
            repaint();
            synchronized (BatteryIndicator.this) {
                if (updateTask == this) {
                    // Reschedules through startUpdater, which cancels the timer this task ran on
                    // and schedules a new task three minutes later.
                    startUpdater();
                }
            }
        }
    }

    private synchronized void startUpdater() {
        // Cancelling first leaves at most one task and one timer live after this call.
        stopUpdater();

        // get our battery updating task started.
        updateTask = new UpdateTask();
        timer = new Timer();
        timer.schedule(updateTask, UPDATE_TIME);
    }

    private synchronized void stopUpdater() {
        if(updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }

        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void notifyShown(Display d) {
        // A RuntimeException from showing or scheduling is printed instead of reaching the caller.
        try {
            super.notifyShown(d);
            startUpdater();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    protected void notifyHidden(Display d) {
        super.notifyHidden(d);
        // Stops repaints while hidden; showing again restarts the three-minute cycle.
        stopUpdater();
    }

    protected void paint(Graphics g) {
        int percent = getPercentCharged();

        g.drawImage(BATTERY_OUTER, 0, 0);

        Image image = null;

        // Bands run up to 10, then each further 10 points up to 90, and anything above 90 uses the
        // full bar; 55, for example, uses the 50_60 bar.
        if(percent <= 10) {
            image = BATTERY_INNER_0_10;
        } else if(10 < percent && percent <= 20) {
            image = BATTERY_INNER_10_20;
        } else if(20 < percent && percent <= 30) {
            image = BATTERY_INNER_20_30;
        } else if(30 < percent && percent <= 40) {
            image = BATTERY_INNER_30_40;
        } else if(40 < percent && percent <= 50) {
            image = BATTERY_INNER_40_50;
        } else if(50 < percent && percent <= 60) {
            image = BATTERY_INNER_50_60;
        } else if(60 < percent && percent <= 70) {
            image = BATTERY_INNER_60_70;
        } else if(70 < percent && percent <= 80) {
            image = BATTERY_INNER_70_80;
        } else if(80 < percent && percent <= 90) {
            image = BATTERY_INNER_80_90;
        } else if(90 < percent) {
            image = BATTERY_INNER_90_100;
        }


        // Skipped when the band's image field is null, leaving only the outer frame drawn.
        if(image != null) {
            g.drawImage(image, 23, 2);
        }
    }

    private int getPercentCharged() {
		int level = SystemConfig.getInstance().getBatteryLevel() & 0xFF; // Treat the reading as an unsigned byte
        // Scales 0 to 255 onto 0 to 100 and truncates: 255 gives 100, 128 gives 50 (from 50.19), 0
        // gives 0.
        return (int)((level / 255.0f) * 100);
    }

}
