/*
 * Supplies the visible viewport rectangle for a given figure.
 */
package com.belravan.papertool.ui.parts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public interface IViewPortProvider
{
    public Rectangle getViewPort(IFigure figure);
}
