package com.belravan.papertool.ui.layers;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.GridLayer;

/**
 *  A grid layer that only draws dots at the grid intersections
 */
public class DottedGridLayer extends GridLayer{


    /**
     * Draws one point at each grid intersection inside the layer bounds, starting at the top-left
     * corner. With x = 0, width = 100 and gridX = 10, dots fall at x = 0, 10, ..., 90. A gridX or
     * gridY of zero or less would never end the loops.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void paintGrid(Graphics g) {
        Rectangle r = getBounds();
        g.setForegroundColor( ColorConstants.black);
        g.setAlpha(175);

        for(int x = r.x; x < r.x + r.width; x+= gridX){
            for(int y = r.y; y < r.y + r.height; y+= gridY){
                g.drawPoint(x,y);
            }
        }
    }

}
