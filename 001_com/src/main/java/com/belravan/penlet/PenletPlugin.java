package com.belravan.penlet;

import com.belravan.display.Display;
import com.belravan.display.Displayable;
import com.belravan.display.Transition;
import com.belravan.event.DocumentEvent;
import com.belravan.event.MenuEvent;
import com.belravan.event.PenTipEvent;
import com.belravan.event.RegionEvent;
import com.belravan.event.StrokeEvent;

/**
 * Plugin classes are allow a <code>Penlet</code> to extend the handling of it's events and it's event
 * callbacks by creating and using PenletPlugin classes.  Penlets are the owners and creators of plugins.
 * Plugin must be owned by penlets so the penlet can forward events to plugins, and so the penlet knows
 * which plugins have been activated.
 */
public abstract class PenletPlugin {

        /**
         * All display access goes through this penlet's context, so getDisplay needs setContext to
         * have run.
         */
        private Penlet penlet;

        /**
         * These hold the screen and transition captured by saveDisplay. Both stay null until it is
         * called.
         */
        private Displayable oldDisplay;
        private Transition oldTransition;
        
        /**
         * Create a new penlet plugin.
         *
         * @param penlet - the penlet owning the plugin, all events are serviced through
         *                 the owning penlet
         */
        protected PenletPlugin(Penlet penlet) {           
            this.penlet = penlet;
        }
        
        /**
         * Get the penlet the plugin services.
         */
        public Penlet getPenlet() {
            return penlet;
        }

        /**
         * Save the display before painting the UI.
         */
        protected void saveDisplay() {
            Display d = getDisplay();
            // The screen and its transition are captured together so restoreDisplay puts back the
            // same pair. A second call overwrites the first snapshot.
            oldDisplay = d.getCurrent();
            oldTransition = d.getTransition();
        }
        
        /**
         * Restore the display prior to calling saveDisplay.
         */
        protected void restoreDisplay() {
            // Restores whatever saveDisplay captured last. Without a prior save, both values are
            // null.
            getDisplay().setCurrent(oldDisplay);
            getDisplay().setTransition(oldTransition);
        }

        /**
         * Get the display for the penlet.
         */
        protected Display getDisplay() {
            // Fetched on every call, so a display change in the context is seen. Throws
            // NullPointerException if the penlet has no context yet.
            return penlet.getContext().getDisplay();
        }

        /**
         * Add a PluginListener.
         *
         * @param l - the listener to add
         */
        public abstract void addPluginListener(PluginListener l);

        /**
         * Remove a PluginListener.
         *
         * @param l - the listene to remove
         */
        public abstract void removePluginListener(PluginListener l);
        
        /**
         * Is the plugin active?
         *
         * @return <code>true</code> if the plugin is active otherwise <code>false</code>
         */
        public abstract boolean isActive();
        
        /**
         * Activate the plugin.  Sub-classes should override this method and call
         * this method if the plugin is not active.
         *
         * @return <code>true</code> if the plugin was activated from the call otherwise <code>false</code>
         */
        public abstract boolean activate();

        /**
         * Deactivate the plugin.  Base classes should override to handle cleanup
         * and call this method if they are currently active.
         */
        public abstract void deactivate();

        /**
         * Handle a menu event.  If multiple penlet plugins
         * are active by the <code>Penlet</code> the callbacks will be forwarded to each
         * plugin in the order they were activated.  If a plugin handles a callback the plugin
         * should return <code>true</code> and processing will complete.  Plugins that only process certain
         * events should perform a switch on the event and return <code>false</code> for 
         * those events that they do not handle.
         * <p>
         *Subclasses should override this method
         *
         * @param ev the menu event to handle
         *
         * @return true if the event is handled, false if the call back is not handled
         */
        public boolean onMenuEvent(MenuEvent ev) {
            // The base default declines every event so it passes on. AbstractPenletPlugin
            // overrides these to return its consume flag.
            return false;
        }

        /**
         * Handle a penTip event.  If multiple penlet plugins
         * are active by the <code>Penlet</code> the callbacks will be forwarded to each
         * plugin in the order they were activated.  If a plugin handles a callback the plugin
         * should return <code>true</code> and processing will complete.  Plugins that only process certain
         * events should perform a switch on the event and return <code>false</code> for 
         * those events that they do not handle.
         * <p>
         *Subclasses should override this method
         *
         * @param ev the pen tip event to handle
         *
         * @return true if the event is handled, false if the call back is not handled
         */
        public boolean onPenTipEvent(PenTipEvent ev) {
            return false;
        }

        /**
         * Handle a stroke event.  If multiple penlet plugins
         * are active by the <code>Penlet</code> the callbacks will be forwarded to each
         * plugin in the order they were activated.  If a plugin handles a callback the plugin
         * should return <code>true</code> and processing will complete.  Plugins that only process certain
         * events should perform a switch on the event and return <code>false</code> for 
         * those events that they do not handle.
         * <p>
         *Subclasses should override this method
         *
         * @param ev the stroke event to handle.
         *
         * @return true if the event is handled, false if the call back is not handled
         */
        public boolean onStrokeEvent(StrokeEvent ev) {
            return false;
        }

        /**
         * Handle a region event.  If multiple penlet plugins
         * are active by the <code>Penlet</code> the callbacks will be forwarded to each
         * plugin in the order they were activated.  If a plugin handles a callback the plugin
         * should return <code>true</code> and processing will complete.  Plugins that only process certain
         * events should perform a switch on the event and return <code>false</code> for 
         * those events that they do not handle.
         * <p>
         *Subclasses should override this method
         *
         * @param ev the region event to handle.
         *
         * @return true if the event is handled, false if the call back is not handled
         */
        public boolean onRegionEvent(RegionEvent ev) {
            return false;
        }
        
        /**
         * Handle a document event.  If multiple penlet plugins
         * are active by the <code>Penlet</code> the callbacks will be forwarded to each
         * plugin in the order they were activated.  If a plugin handles a callback the plugin
         * should return <code>true</code> and processing will complete.  Plugins that only process certain
         * events should perform a switch on the event and return <code>false</code> for 
         * those events that they do not handle.
         * <p>
         *Subclasses should override this method
         *
         * @param ev the document event to handle.
         *
         * @return true if the event is handled, false if the call back is not handled
         */
        public boolean onDocumentEvent(DocumentEvent ev) {
            return false;
        }
}
