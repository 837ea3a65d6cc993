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
     * Draws one point at each grid intersection inside the layer bounds, starting at the first
     * intersection aligned with the grid origin. With x = 0, width = 100 and gridX = 10, dots fall
     * at x = 0, 10, ..., 90. A gridX or gridY of zero or less is not supported.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void paintGrid(Graphics g) {
        Rectangle r = getBounds();
        g.setForegroundColor( ColorConstants.black);
        g.setAlpha(175);

        int startX = r.x + Math.floorMod(origin.x - r.x, gridX);
        int startY = r.y + Math.floorMod(origin.y - r.y, gridY);
        for(int x = startX; x < r.x + r.width; x+= gridX){
            for(int y = startY; y < r.y + r.height; y+= gridY){
                g.drawPoint(x,y);
            }
        }
    }

}
