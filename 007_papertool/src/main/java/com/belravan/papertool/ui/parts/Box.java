/*
 * Draws a box model element as a filled rectangle over its bounds and a two-pixel rectangular
 * outline, with colors and alpha set beforehand by the AbstractShape template methods.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsBox;

import org.eclipse.draw2d.Graphics;

public class Box extends AbstractShape
{
    public Box(IGraphicsBox box)
    {
        super(box);
    }

    @Override
    public void doFillShape(Graphics g)
    {
        g.fillRectangle(getBounds());
    }

    @Override
    public void doOutlineShape(Graphics g)
    {
        g.setLineWidth(2);
        g.drawRectangle(getBounds());
    }
}
