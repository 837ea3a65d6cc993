/*
 * Turns SWT events and explicit update calls into a refresh of an IUIUpdatable. Each request is
 * sent as a message to an actor, and the actor's receive runs updateUI, either directly or through
 * the target display's asyncExec.
 */
package com.belravan.papertool.ui;

import com.belravan.actors.api.Actor;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener that routes update requests through an actor and runs {@link IUIUpdatable#updateUI()}
 * on the display thread, directly when already on it and via
 * {@link org.eclipse.swt.widgets.Display#asyncExec} otherwise.
 */
public class UIUpdater implements Listener {
    private UIUpdaterActor internalUpdater;

    public UIUpdater(Display display, IUIUpdatable dialog) {
        this.internalUpdater = new UIUpdaterActor(display, dialog);
    }

    public void update(int delay) {
        // The delay is passed to the actor along with the shared UPDATE message.
        internalUpdater.send(UIUpdaterActor.UPDATE, delay);
    }

    public void update() {
        update(0);
    }

    /**
     * Any event this listener is attached to triggers an update with zero delay.
     */
    public void handleEvent(Event event) {
        update();
    }

    static class UIUpdaterActor extends Actor {
        /**
         * A sentinel object matched by identity in receive. Any other message is ignored.
         */
        public static final Object UPDATE = new Object();

        IUIUpdatable ui;
        private Display display;

        public UIUpdaterActor(Display display, IUIUpdatable ui) {
            this.display = display;
            this.ui = ui;
        }

        public void receive(Object message) throws Throwable {
            if (message == UPDATE) {
                update();
            }
        }

        public void update() {
            // getCurrent is non-null only on a thread that owns a Display. Any other thread queues
            // the refresh on the stored display instead.
            if (Display.getCurrent() != null) {
                ui.updateUI();
            } else
                display.asyncExec(new Runnable() {
                    public void run() {
                        ui.updateUI();
                    }
                });
        }
    }
}
