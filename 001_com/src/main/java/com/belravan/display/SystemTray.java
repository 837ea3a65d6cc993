/*
 * Manages a tray strip on the right edge of the display, with an upper compartment for mute and
 * alert traylets and a lower one for recording. handleSystemEvent maps each event through
 * getTrayletInfo to a compartment and an activate/deactivate flag, and it swaps which traylet
 * fills that compartment. show and hide then either draw the traylet directly or start a slider
 * thread. That thread animates the tray in or out one column per step while changing the runtime's
 * display width and the native reserved tray width. Callers and the slider thread share visible
 * and sliderThread under the tray's monitor, and show and hide wait until sliderThread is null, so
 * only one slide runs at a time.
 */
package com.belravan.display;

import com.belravan.event.HardwareEvent;
import com.belravan.event.SystemEvent;
import com.belravan.event.SystemEventListener;
import com.belravan.geom.Rectangle;
import com.belravan.hardware.IsolateNative;
import com.belravan.isolate.IsolateCommon;

public class SystemTray implements Runnable, SystemEventListener {
    public static final short    WIDTH = (short) Display.getTrayWidth();
    /**
     * Places the tray flush against the right edge; it spans the full display height.
     */
    public static final short    X = (short) (Display.getWidth() - WIDTH);
    public static final short    Y = 0;
    public static final short   HEIGHT = (short) Display.getHeight();

    private static final short       UPPER_COMPARTMENT_X = X;
    private static final short       UPPER_COMPARTMENT_Y = 0;
    private static final short      UPPER_COMPARTMENT_WIDTH = WIDTH;
    private static final short      UPPER_COMPARTMENT_HEIGHT = 11;
    private static final short      LOWER_COMPARTMENT_X = X;
    /**
     * The upper compartment covers rows 0 to 10 and the lower one covers rows 12 to 17, leaving
     * row 11 between them.
     */
    private static final short      LOWER_COMPARTMENT_Y = 12;
    private static final short      LOWER_COMPARTMENT_WIDTH = WIDTH;
    private static final short     LOWER_COMPARTMENT_HEIGHT = 6;

    private static final int    SLIDE_TIME = 240;
    private static final int    TIME_SLICE = WIDTH;
    /**
     * Per-step wait in ms: the 240 ms slide is split across WIDTH one-column steps with integer
     * division, so a WIDTH of 20 gives 12 ms per step.
     */
    private static final int    SLIDE_ANIMATION_TIME = SLIDE_TIME / TIME_SLICE;

    /**
     * Index into traylets and nullTraylets, and also the compartment bit returned by
     * getTrayletInfo.
     */
    private static final int    UPPER = 0;
    private static final int    LOWER = 1;

    private static SystemTray   INSTANCE = null;
    
    private static Image        MUTEFLASH_ICON = null;
    private static Image        RECORD_ICON = null;
    
    /**
     * Only the first call's runtime is stored; later callers get the same tray whatever runtime
     * they pass.
     */
    public static synchronized SystemTray getInstance(com.belravan.runtime.Runtime runtime) {
        if (INSTANCE == null) {
            INSTANCE = new SystemTray();
            INSTANCE.runtime = runtime;
        }
        return INSTANCE;
    }
    
    private com.belravan.runtime.Runtime runtime;
    
    /**
     * Holds the traylet now in each compartment; an empty TrayLet from nullTraylets fills a slot
     * when nothing is showing, so entries are never null after construction.
     */
    private TrayLet[]           traylets = null;
    private boolean             visible = false;
    private TrayLet             currentTraylet = null;
    private Thread              sliderThread = null;

    private final TrayLet       recordTraylet;
    private final TrayLet       muteTraylet;
    private final TrayLet       alertTraylet;

    private final TrayLet[]     nullTraylets;
    
    static
    {
      	MUTEFLASH_ICON = IsolateCommon.getUnlocalizedSystemImage("/images/SL_SysTray_Mute.arw");
        RECORD_ICON = IsolateCommon.getUnlocalizedSystemImage("/images/SL_SysTray_Record.arw");

    }

    /**
     * Runs only from getInstance, after both static blocks have set the compartment bounds it
     * reads. Alert and mute share the upper bounds, and record uses the lower bounds.
     */
    private SystemTray () {
        visible = false;

        traylets = new TrayLet[2];

        nullTraylets = new TrayLet[2];

        alertTraylet = new AlertTraylet();
        alertTraylet.setBounds(UPPER_COMPARTMENT_BOUNDS);

        muteTraylet = new SingleIconAutoOffTraylet(MUTEFLASH_ICON, 400, SystemEvent.MuteWarningOff, 4000);
        muteTraylet.setBounds(UPPER_COMPARTMENT_BOUNDS);

        nullTraylets[0] = new TrayLet();
        nullTraylets[0].setBounds(UPPER_COMPARTMENT_BOUNDS);

        recordTraylet = new SingleIconTraylet(RECORD_ICON, 500);
        recordTraylet.setBounds(LOWER_COMPARTMENT_BOUNDS);

        nullTraylets[1] = new TrayLet();
        nullTraylets[1].setBounds(LOWER_COMPARTMENT_BOUNDS);

        traylets[0] = nullTraylets[0];
        traylets[1] = nullTraylets[1];
    }

    /**
     * If the tray is already out, the traylet draws itself at once; otherwise it is kept as
     * currentTraylet and shown by slideIn after the slide ends.
     */
    private void show (TrayLet traylet) {
        synchronized (this)
        {
            // wait() inside releases this monitor, even when it is held through handleSystemEvent,
            // so the slider thread can clear sliderThread and call notifyAll.
            waitTillSlidingFinishes();
            if (visible) {
                traylet.show();
            } else {
                currentTraylet = traylet;
                startSliderThread();
            }
        }
    }

    private void hide (TrayLet traylet) {
        synchronized (this)
        {
            waitTillSlidingFinishes();
            traylet.hide();
            // The tray slides back only when neither compartment is still active.
            if (visible && !hasActiveTraylets()) {
                startSliderThread();            
            }
        }
    }

    private void waitTillSlidingFinishes () {
        while (sliderThread != null) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * run() picks the slide direction from visible as it is when the thread starts.
     */
    private void startSliderThread () {
        sliderThread = new Thread (this);
        sliderThread.start();
    }

    private boolean hasActiveTraylets () {
        return traylets[UPPER].isActive() || traylets[LOWER].isActive();
    }

    public void run () {
        Graphics g = null;
        Graphics displayGraphics = Display.getGraphics ();

        if (visible) {
            g = displayGraphics.create(X, (short) 0, WIDTH, HEIGHT);
            slideOut (g, SLIDE_ANIMATION_TIME);
        } else {
            // The area for sliding in starts one column left of X; slideIn clears that extra
            // column in its final step.
            short x = (short) (X - 1);
            short width = (short) (WIDTH + 1);
            g = displayGraphics.create(x, (short) 0, width, HEIGHT);
            g.updateClip(width, -WIDTH);
            slideIn (g, SLIDE_ANIMATION_TIME);
        }
    }

    private void slideIn (Graphics g, int timeout) {
        Display display = IsolateCommon.getDisplay();
        try {
            // Each step reserves i columns natively, shrinks the runtime display width by one and
            // shifts the clip one column. It then clears and renders both traylets with the
            // reserved width set to 0, and restores it to i before waiting.
            for (int i = 1; i <= WIDTH; i++) {
                IsolateNative.setSystemReservedTrayWidth((short) i);
                runtime.changeDisplayWidth(-1);
                g.updateClip(-1, 1);
                IsolateNative.setSystemReservedTrayWidth((short) 0);
                g.clearRect (g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
                traylets[UPPER].render(g, true);
                traylets[LOWER].render(g, true);
                g.refreshScreen();
                IsolateNative.setSystemReservedTrayWidth((short) i);
                synchronized (g)
                {
                    try
                    {
                        g.wait (timeout);
                    } catch (InterruptedException ex)
                    {ex.printStackTrace();}

                }
            }

            // The final step reserves WIDTH+1 columns, covering the extra column left of X, and
            // clears only that column.
            IsolateNative.setSystemReservedTrayWidth((short) (WIDTH + 1));
            runtime.changeDisplayWidth(-1);
            g.updateClip(-1, 1);
            IsolateNative.setSystemReservedTrayWidth((short) 0);
            g.clearRect (g.getClipX(), 0, 1, g.getClipHeight());
            g.refreshScreen();
            IsolateNative.setSystemReservedTrayWidth((short) (WIDTH + 1));
        } catch (Exception e) { e.printStackTrace(); }

        // The traylet is drawn only after the slide; visible then turns true and waiting show and
        // hide calls wake up.
        currentTraylet.show();
        synchronized (this)
        {
            visible = true;
            sliderThread = null;
            notifyAll();
        }

        // Notify current displayable of this change
        Displayable current = display.getCurrent();

        if (current != null)
        {
            current.notifySystemTrayShown();
        }
    }

    private void slideOut (Graphics g, int timeout)
    {
        Display display = IsolateCommon.getDisplay();
        try
        {
            // Reverses slideIn: each step clears, shifts the clip back, reserves WIDTH-i columns
            // and grows the display width by one.
            for (int i = 1; i <= WIDTH; i++)
            {
                g.clearRect();
                g.updateClip(1, -1);
                IsolateNative.setSystemReservedTrayWidth((short) (WIDTH - i));
                runtime.changeDisplayWidth(1);
                traylets[UPPER].render(g, false);
                traylets[LOWER].render(g, false);
                g.refreshScreen();

                synchronized (g)
                {
                    try
                    {
                        g.wait (timeout);
                    } catch (InterruptedException ex)
                    {ex.printStackTrace();}

                }
            }
            IsolateNative.setSystemReservedTrayWidth((short) 0);
            // WIDTH steps of +1 plus this final +1 return the WIDTH+1 columns taken by slideIn;
            // with a WIDTH of 20 that is 21.
            runtime.changeDisplayWidth(1);
        } catch (Exception e) { e.printStackTrace(); }
        synchronized (this)
        {
            visible = false;
            sliderThread = null;
            notifyAll();
        }

        Displayable current = display.getCurrent();

        if (current != null)
        {
            current.notifySystemTrayHidden();
        }
    }

    // Keeps track of what tray lets are showing
    private int getTrayletInfo(int eventId)
    {
        int compartment = UPPER;
        int activationEvent = 0;
        
        // Returns -1 when an event does not apply: mute-on while the upper slot is busy, mute-off
        // when mute is not showing, normal or full when no alert is showing, and any other id.
        // Activation events also put their traylet in the slot.
        switch (eventId)
        {
        case SystemEvent.SE_RECORDING_STARTED:
            activationEvent = 1;
            compartment = LOWER;
            traylets[compartment] = recordTraylet;
            break;
        case SystemEvent.SE_RECORDING_STOPPED:
            // Deactivates whatever the lower slot holds, without checking that it is the record
            // traylet.
            compartment = LOWER;
            break;
        case SystemEvent.SE_MUTE_WARN_ON:
            if (traylets[compartment] != nullTraylets[compartment])
            {
                return -1;
            }
            activationEvent = 1;
            traylets[compartment] = muteTraylet;
            break;
        case SystemEvent.SE_MUTE_WARN_OFF:
            if (traylets[compartment] != muteTraylet)
            {
                return -1;
            }
            break;
        case HardwareEvent.HE_BATTERY_LOW:
        case HardwareEvent.HE_MEMORY_LOW:
        case HardwareEvent.HE_BATTERY_DISCHARGED:
        case HardwareEvent.HE_MEMORY_FULL:
            // An alert displaces an auto-off traylet in the upper slot. That traylet's
            // shutOffEvent is first passed through handleSystemEvent on this thread, whose monitor
            // is already held, before the slot switches to the alert traylet.
            if (traylets[compartment] != nullTraylets[compartment] && 
                traylets[compartment] instanceof SingleIconAutoOffTraylet)
            {
                handleSystemEvent(
                    ((SingleIconAutoOffTraylet) traylets[compartment]).shutOffEvent);                
            }
            traylets[compartment] = alertTraylet;
            activationEvent = 1;
            break;
        case HardwareEvent.HE_BATTERY_NORMAL:
        case HardwareEvent.HE_BATTERY_FULL:
        case HardwareEvent.HE_MEMORY_NORMAL:
            if (traylets[compartment] != alertTraylet)
            {
                return -1;
            }
            activationEvent = 0;
            break;
        default:
            return -1;
        }
        // Bit 1 holds the activation flag, bit 0 the compartment
        return (activationEvent << 1) | compartment;
    }

    public synchronized void handleSystemEvent (SystemEvent sysEvent) {
        System.out.println("SystemTray.handleEvent :" + sysEvent);

        int eventId = sysEvent.eventId;
        int trayLetInfo = getTrayletInfo (eventId);
        if (trayLetInfo < 0) {
            return;
        }
        // For example, SE_MUTE_WARN_ON gives (1<<1)|0 = 2, meaning upper compartment and activate;
        // SE_RECORDING_STOPPED gives 1, meaning lower compartment and deactivate.
        int compartment = trayLetInfo & 0x01;
        boolean activationEvent = (trayLetInfo & 0x02) != 0;

        if (activationEvent) {
            traylets[compartment].activate(sysEvent);
            // A traylet that is already visible is only activated again, not shown again.
            if (!traylets[compartment].isVisible()) {
                show (traylets[compartment]);               
            }
        } else {
            traylets[compartment].deactivate(sysEvent);
            // The slot reverts to its empty traylet only once the traylet reports inactive; one
            // still active keeps its slot.
            if (!traylets[compartment].isActive()) {
                hide (traylets[compartment]);
                traylets[compartment] = nullTraylets[compartment];
            }
        }
    }

    /**
     * Assigned in the static block below, after the icons load; the constructor can read them
     * because it runs only after class initialization.
     */
    private static Rectangle    UPPER_COMPARTMENT_BOUNDS;
    private static Rectangle    LOWER_COMPARTMENT_BOUNDS;

    static
    {
        UPPER_COMPARTMENT_BOUNDS = new Rectangle (UPPER_COMPARTMENT_X, UPPER_COMPARTMENT_Y,
                                                  UPPER_COMPARTMENT_WIDTH, UPPER_COMPARTMENT_HEIGHT);
        
        LOWER_COMPARTMENT_BOUNDS = new Rectangle (LOWER_COMPARTMENT_X, LOWER_COMPARTMENT_Y,
                                                  LOWER_COMPARTMENT_WIDTH, LOWER_COMPARTMENT_HEIGHT);

    }
}
