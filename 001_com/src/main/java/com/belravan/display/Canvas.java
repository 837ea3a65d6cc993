package com.belravan.display;

/**
 * A Displayable whose repaint paints and refreshes the screen right away.
 */
public abstract class Canvas extends Displayable
{

    /**
     * Requests that this <code>Canvas</code> object be repainted.
     */
    public final void repaint()
    {
    	// Does nothing while not shown, since there is no graphics context.
    	schedulePaint();
    }

}
