package com.belravan.runtime;

import com.belravan.configuration.PropertiesConfig;
import com.belravan.configuration.SystemConfig;
import com.belravan.event.Event;
import com.belravan.hidden.io.TextDataInputStream;
import com.belravan.penlet.PenletStateChangeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of a penlet instance managed by the runtime: keeps its id, app type,
 * activation reason and state, and defines the lifecycle calls.
 */
public abstract class PenletInstance {

    /**
     * A penlet starts LOADED, alternates between INACTIVE and ACTIVE, and ends DESTROYED.
     */
    public static final byte      STATE_LOADED      = 0;
    public static final byte      STATE_INACTIVE    = 1;
    public static final byte      STATE_ACTIVE      = 2;
    public static final byte      STATE_DESTROYED   = 3;

    public static final String PLATFORM_PENLET = "platform";

    private int instanceId;
    private String appType;
    private int myAge;
    Runtime runtime;

    /**
     * Stays -1 until an activation sets it.
     */
    int    activationReason = -1;
    byte   state            = STATE_LOADED;
    /**
     * Guards every read and write of state done through this class.
     */
    final Object stateLock = new Object();
    long lastEventTime = 0;


    PenletInstance(Runtime runtime, int instanceId, String appType) {
        this.runtime = runtime;
        this.instanceId = instanceId;
        this.appType = appType;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public side calls.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Activates the main menu of the system penlet.
     *
     *@param  onEvent  requested active state passed to the system penlet
     */
    public void makeMainMenuActive(boolean onEvent) {
        // Does nothing when the app type is null. Otherwise the system penlet is activated with
        // reason 1 before its state change is requested.
        if (getAppType() != null) {
            // resume the main menu with activation reason 1
            SystemPenletInstance sysInstance = runtime.systemInstance;
            sysInstance.makeActive(1);
            sysInstance.notifyStateChange(onEvent);
        }
    }

    /**
     * Called to ask for the state of the Penlet to change to <tt>requestActive</tt>.
     * Repeated requests for the current state are ignored.
     *
     */
    boolean notifyStateChange(boolean requestActive) {

        // Only the check is made under stateLock; the runtime call happens after the lock is
        // released.
        synchronized (stateLock) {
            // Only a request for the current ACTIVE or INACTIVE state is dropped. Requests made
            // while LOADED or DESTROYED always go to the runtime.
            if ((requestActive && state == STATE_ACTIVE)
                    || (!requestActive && state == STATE_INACTIVE)
                    ) {
                return false;
            }
        }

        runtime.changeStateTo(this, requestActive, null);
        return true;
    }

    /**
     * Does this penlet have an application menu?
     *
     */
    abstract boolean hasAppMenu();

    public abstract String getPenletClassName();

    /**
     * Called by the Runtime to init the PenletInstance.
     * @see #requestActivation
     */
    public abstract void initPenlet() throws PenletStateChangeException;

    abstract boolean canAppProcessStrokes();

    /**
     * Signal to the penlet that it has lost the capability to interact with the pen.
     */
    abstract void deactivatePenlet(int reason);

    /**
     * Signal to the penlet that it has gained the capability to interact with the pen.
     */
    abstract void activatePenlet(int activationReason, Object[] data);


    abstract void onEvent(Event event);

    abstract void doSync(long lastSync, String opCode);

    public abstract String doCommand(String command);

    public abstract void shutdownPenlet();

    /**
     *@return   The name value
     */
    public abstract String getName();

    public abstract void changeDisplayWidth(int width);

    public abstract long getDataLastModifiedTime();

    /**
     * Send a request to this penlet instance.
     *
     * @param params
     * @return the penlet's response
     */
    public abstract String sendRequest(String params[]);

    public void deactivateScrub() {
        // default -- do nothing.
    }

    /** The ID identifies this activity. */
    public int getId() {
        return this.instanceId;
    }

    public int getMyAge() {
        return myAge;
    }

    public void setMyAge(int myAge) {
        this.myAge = myAge;
    }

    public int getActivationReason() {
        return activationReason;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Checks mute state and present warning icon if appropriate.  Doesn't make sure penlet is
     * running; caller must check that.
     */
    synchronized void showMuteWarning() {
        SystemConfig sysConfig = SystemConfig.getInstance();
        boolean mute = sysConfig.isMuted();
        // A volume of 0 counts as muted even when mute is off.
        if (!mute) {
            mute = (sysConfig.getAudioVolume() == 0);
        }
        if (mute) {
            runtime.showMuteWarningIcon();
        }
    }

    final byte getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    void setState(byte state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    long getLastEventTime() {
        return lastEventTime;
    }

    /**
     * To be called by a Penlet wishing to take over the pen at time <var>now</var>.
     * Only an inactive penlet can request activation.
     * @param now The time at which the activation is expected to occur
     * @return false if the penlet is not inactive, otherwise the runtime's answer.
     */
    final boolean requestActivation(long now) {
        synchronized (stateLock) {
            // LOADED, ACTIVE and DESTROYED penlets are all refused without asking the runtime.
            if (state != STATE_INACTIVE) {
                return false;
            }
        }
        return runtime.snapBackTo(this, now);
    }

    /**
     * Creates a new PropertiesConfig from the given InputStream.
     *
     * @param stream The InputStream from which the PropertiesConfig is established.
     * @return A newly created PropertiesConfig built from the supplied InputStream;
     *         null if an error occurs.
     */
    public static PropertiesConfig createPropertiesConfig(final InputStream stream) {
        PropertiesConfig pConfig = null;
        TextDataInputStream tdis = null;

        // Returns null without closing anything when there is no stream.
        if (stream == null) {
            return null;
        }

        try {
            tdis = new TextDataInputStream(stream);
            // On an IOException, pConfig stays null and null is returned. Other exceptions are not
            // caught here.
            pConfig = new PropertiesConfig(tdis);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Closes the wrapper if it was built, otherwise the raw stream. A failure to close
                // is printed and does not change the result.
                if (tdis != null) {
                    tdis.close();
                } else {
                    stream.close();
                }
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }

        return pConfig;
    }
}
