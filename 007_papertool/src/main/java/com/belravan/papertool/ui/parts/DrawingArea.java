/*
 * Shows a drawing area of the template as a barely visible gray fill with a dashed gray outline at
 * full opacity. A table of small random offsets is built once per class load.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsDrawingArea;

import java.util.Random;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Shape we use to display drawing areas in the template.
 */
public class DrawingArea extends AbstractShape
{
    /**
     * Holds 2048 entries (1 << 11), each a random value from -OFFSET_MAX to +OFFSET_MAX.
     */
    private static final int[] RANDOM_OFFSET_ARRAY = fillRandomOffsetArray(1 << 11);

    /**
     * Being a compile-time constant, this value is already usable when the table above is filled
     * during class initialization, even though it is declared after it.
     */
    private static final int OFFSET_MAX = 2;

    
    public DrawingArea(IGraphicsDrawingArea box)
    {
        super(box);
    }

    @Override
    public void doFillShape(Graphics g)
    {
        // Alpha 7 out of 255 makes the gray fill almost transparent.
        g.setAlpha(0x7);
        g.setForegroundColor(ColorConstants.gray);
        g.setBackgroundColor(ColorConstants.gray);

        g.getAbsoluteScale();
        Rectangle r = getBounds();
        g.fillRectangle(r);
    }

    private static int[] fillRandomOffsetArray(int count)
    {
        int[] array = new int[count];
        // Seeded from the clock, so the table differs from run to run.
        Random r = new Random(System.currentTimeMillis());
        for (int i = 0; i < count; i++)
        {
            // nextInt(5) yields 0 to 4; subtracting 2 gives -2 to 2, e.g. 0 becomes -2 and 4
            // becomes 2.
            array[i] = r.nextInt(OFFSET_MAX * 2 + 1) - OFFSET_MAX;
        }
        return array;
    }

    @Override
    public void doOutlineShape(Graphics g)
    {
        g.setAlpha(255);
        // Inflate clip for layers that do a lot of refresh, like image
        Rectangle clip = g.getClip(new Rectangle());
        clip.width++;
        clip.height++;
        g.setClip(clip);
        g.setForegroundColor(ColorConstants.gray);
        g.setLineStyle(SWT.LINE_DASH);
        g.drawRectangle(getBounds());
    }
}
