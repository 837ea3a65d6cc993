package com.belravan.penlet;

import com.belravan.event.DocumentEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PenTipEvent;
import com.belravan.event.RegionEvent;
import com.belravan.event.StrokeEvent;
import com.belravan.isolate.IsolateCommon;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.util.Vector;

/**
 * Plugin classes should extend <code>AbstractPenletPlugin</code> so they can be
 * activated and deactivated by penlets.  Plugins must be owned by a penlets
 * to receive events, so a penlet must install a plugin into the penlet at
 * creation time.  Plugins can be activated by events (e.g. menu event or region
 * event) or activated by the penlet when timer expires.  Plugins can be
 * deactivated by a timer or by a penlet in response to another event.  Penlets
 * can allocate a variable amount of plugins to support different aspects of a
 * penlet's functionality.  Each plugin provides different activation
 * characteristics and data receiving behaviors to isolate handling specific
 * to certian use cases.
 * <p>
 * Activated plugins automatically handle the following events:
 *      <li>PenTipEvent</li>
 *      <li>StrokeEvent</li>
 *      <li>RegionEvent</li>
 *      <li>MenuEvent</li>
 *      <li>DocumentEvent</li>
 */
public abstract class AbstractPenletPlugin extends PenletPlugin {
    /** Is this plugin active? */
    protected boolean active;

    /** LIst of PluginListeners */
    protected Vector listeners = new Vector();

    /** Indicates whether all events should be consumed while active */
    private boolean consumeAllEvents;

    /**
     * Create a new AbstractPenletPlugin.  The plugin is allocated in the non-consuming
     * state.
     *
     * @param penlet - the penlet this plugin serves
     */
    protected AbstractPenletPlugin(Penlet penlet) {
        this(penlet, false);
    }
    
    /**
     * Create a new AbstractPenletPlugin.
     *
     * @param penlet         - the penlet this plugin serves
     * @param consumeAllEvents - <code>true</code> the plugin will conusme all events while
     *                         it is active otherwise it just pass the event along
     *                         to the bottom of the stack
     */
    protected AbstractPenletPlugin(Penlet penlet, boolean consumeAllEvents) {
        super(penlet);
        
        setConsumeAllEvents(consumeAllEvents);
    }

    

    /**
     * Is the plugin active?
     *
     * @return <code>true</code> if the plugin is active otherwise <code>false</code>
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * Fire activated event to all listeners.
     */
    protected void fireActivated() {
        // Walks backwards from the size captured here, so a listener that removes itself during
        // its callback does not make the next one be skipped. Listeners added during the callback
        // are not notified this round.
        int i = listeners.size();
        
        while (--i >= 0) {
            ((PluginListener)listeners.elementAt(i)).pluginActivated(this);
        }
        
    }

    /**
     * Fire deactivated event to all listeners.
     */
    protected void fireDeactivated() {
        // Same reverse order as fireActivated, so the listener added last hears first.
        int i = listeners.size();

        while (--i >= 0) {
            ((PluginListener)listeners.elementAt(i)).pluginDeactivated(this);
        }
    }

    /**
     * Add a PluginListener.
     *
     * @param l - the listener to add
     */
    public void addPluginListener(PluginListener l) {
        // Null listeners are ignored. A listener added twice is notified twice.
        if (l != null) {
            listeners.addElement(l);
        }
    }

    /**
     * Remove a PluginListener.
     *
     * @param l - the listene to remove
     */
    public void removePluginListener(PluginListener l) {
        if (l !=null) {
            // Removes only the first occurrence if the listener was added more than once.
            listeners.removeElement(l);
        }
    }

    /**
     * Activate the plugin.  Sub-classes should override this method and call
     * this method if the plugin is not active.
     *
     * @return <code>true</code> if the plugin was activated from the call otherwise <code>false</code>
     */
    public boolean activate() {
        // Prevent multiple activations/deactiviations
        synchronized (this) {
            // The check and the set happen under the lock, so concurrent callers cannot both
            // activate. Logging and listener calls run after the lock is released.
            if (active) {
                return false;
            }

            active = true;
        }

        IsolateCommon.log.info("AbstractPenletPlugin.activate(): Activated");

        fireActivated();
        return true;
    }

    
    /**
     * Schedule a deactivation of the plugin.
     *
     * @param delay - the delay in milliseconds before the deactivation
     */
    public void scheduleDeactivation(long delay) {
        // Each call creates its own Timer and nothing cancels it. Later deactivations have no
        // effect unless the plugin was reactivated in between, in which case they deactivate it
        // again.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
                public void run() {
                    AbstractPenletPlugin.this.deactivate();
                }
            },
            delay
        );
    }

    /**
     * Deactivate the plugin.  Base classes should override to handle cleanup
     * and call this method if they are currently active.
     */
    public void deactivate() {
        // Prevent mulitiple deactivations
        synchronized (this) {
            // Only the call that clears the flag notifies listeners, so repeated calls return
            // quietly.
            if (!active) {
                return;
            }

            active = false;
        }

        IsolateCommon.log.info("AbstractPenletPlugin.deactivate(): Deactivated");

        fireDeactivated();
    }

    /**
     * Set all event consumption for the plugin.  This does not affect other events
     * which may be explicitly consumed by a plugin when <code>consumeAllEvents</code>
     * is <code>false</code>
     *
     * @param truth - if <code>true</code> plugin will consume all events when active
     */
    public final void setConsumeAllEvents(boolean truth) {
        consumeAllEvents = truth;
    }

    public boolean onDocumentEvent(DocumentEvent ev) {
        // Each handler returns the consume flag. True stops the event here, and false passes it on
        // to the next plugin.
        return consumeAllEvents;
    }

    public boolean onMenuEvent(MenuEvent ev) {
        return consumeAllEvents;
    }
    
    public boolean onPenTipEvent(PenTipEvent ev) {
        return consumeAllEvents;
    }

    public boolean onRegionEvent(RegionEvent ev) {
        return consumeAllEvents;
    }

    public boolean onStrokeEvent(StrokeEvent ev) {
        return consumeAllEvents;
    }
}
