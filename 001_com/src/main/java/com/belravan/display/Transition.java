package com.belravan.display;

import com.belravan.hardware.IsolateNative;
import com.belravan.runtime.syslet.FlickNScrubSyslet;

public abstract class Transition {
    public static final Transition DEFAULT = new DefaultTransition();
    public static final Transition RIGHT_TO_LEFT = new RightToLeftTransition(); 
    public static final Transition LEFT_TO_RIGHT = new LeftToRightTransition();

    Image compositeSurface = null;
    Graphics compositeGraphics = null;

    /**
     * Stands in for the outgoing surface when there is no previous displayable.
     */
    private static final Image BLANK_SURFACE = new Image (Display.getWidth(), Display.getHeight(), Display.getBlackColor());

    /**
     * Creates a transition object. Subclasses typically
     * use this constructor.
     */
    protected Transition() {
        this (true);
    }

    /**
     * With false, no composite surface is allocated.
     */
    Transition(boolean createBuffer) {
        if (createBuffer) {
            compositeSurface = Image.createImage (Display.getWidth(), Display.getHeight());
        }
    }

    /**
     * Waits for the transition to finish
     */
    synchronized void waitForCompletion() {
        // A non-null compositeGraphics marks a transition in progress.
        while (compositeGraphics != null) {
            try {
                wait();
            } catch (InterruptedException ex) {}
        }
    }

    /**
     * Performs this transition starting 
     * with from and ending with to.
     * Each transition implementation
     * will perform the necessary animation
     * to go from the one displayable to the 
     * other.
     * 
     * @param from
     * @param to
     * @param display
     */
    void perform (Displayable from, Displayable to, Display display) {
        // Hidden/shown notices and the current displayable are updated before the animation runs.
        if (from != null) {
            from.notifyHidden(display);
        }
        to.notifyShown(display);
        display.currentDisplayable = to;
        FlickNScrubSyslet.displayChanged(to);

        try {
            IsolateNative.lockDisplay();
            start (from, to, display);
        } finally {
            IsolateNative.unlockDisplay();
        }
    }

    synchronized void start(Displayable from, Displayable to, Display display) {
        Image fromSurface = from != null ? from.getSurface() : BLANK_SURFACE;
        // The target is painted before its surface is read, so the animation ends on fresh
        // content.
        to.executePaint();
        Image toSurface = to.getSurface();

        compositeGraphics = Graphics.getGraphics (compositeSurface);
        compositeGraphics.setClip (display.graphics);

        try {
            execute (fromSurface, toSurface, compositeGraphics);
        } finally {
            compositeGraphics = null;
            notifyAll();
        }
    }

    /**
     * Executes this transition between the fromSurface and the
     * toSurface drawing with the graphics context provided.
     * Subclasses need to only implement this method.
     * This method should not return until the full transition
     * has been performed. It should also buffer the compositeGraphic
     * to avoid flickering.
     * 
     * @param fromSurface
     * @param toSurface
     * @param compositeGraphic
     */
    protected abstract void execute(Image fromSurface, Image toSurface, Graphics compositeGraphic);

    /**
     * Updates the display with the contents of the
     * compositeGraphics context's buffer.
     */
    protected final void updateDisplay() {
        // Valid only during execute. Outside it compositeGraphics is null.
        compositeGraphics.refreshScreen();
    }
}
