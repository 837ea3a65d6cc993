package com.belravan.papertool.ui.layers;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 *  An object that can provide the bounds of the currently visible part of the diagram
 */
public interface BoundsProvider {
    /**
     * ImageLayer stretches its whole image into the rectangle returned here on every paint.
     */
    public Rectangle getBounds();
}
