/*
 * Draws a clear-pattern element only as a thin gray, fully opaque rectangle outline; the fill step
 * draws nothing.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsClearPattern;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ClearPattern extends AbstractShape
{
    public ClearPattern(IGraphicsClearPattern box)
    {
        super(box);
    }

    @Override
    public void doFillShape(Graphics g)
    {
    }

    @Override
    public void doOutlineShape(Graphics g)
    {
        g.setAlpha(255);
        // Inflate clip for layers that do a lot of refresh, like image
        Rectangle clip = g.getClip(new Rectangle());
        // draw2d's drawRectangle reaches one pixel past the right and bottom of the bounds, so
        // growing the clip by one keeps those edges from being cut off.
        clip.width++;
        clip.height++;
        g.setClip(clip);
        g.setForegroundColor(ColorConstants.gray);
        g.drawRectangle(getBounds());
    }
}
