/*
 * Draws an ellipse element as an oval filled over its bounds and an antialiased oval outline.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IEllipseShape;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class EllipseShape extends AbstractShape
{
    public EllipseShape(IEllipseShape ellipse)
    {
        super(ellipse);
    }

    @Override
    public void doFillShape(Graphics g)
    {
        g.fillOval(getBounds());
    }

    @Override
    public void doOutlineShape(Graphics g)
    {
        // Antialiasing smooths the curved outline.
        g.setAntialias(SWT.ON);
        // Inflate clip for layers that do a lot of refresh, like image
        Rectangle clip = g.getClip(new Rectangle());
        // The clip grows by one pixel so the outline's right and bottom edges, drawn just past the
        // bounds, stay visible.
        clip.width++;
        clip.height++;
        g.setClip(clip);
        g.drawOval(getBounds());
    }
}
