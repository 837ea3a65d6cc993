/*
 * Accumulates the axis-aligned extent of shape vertices and exposes it as a two-vertex Rectangle.
 * addShape widens the min/max fields, and resetBounds restores the sentinel extremes and drops the
 * cached rectangle. getBounds writes the extremes into a lazily created Rectangle that is reused
 * until the next reset; all three run synchronized on the instance.
 */
package com.belravan.buttons;

import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;

class RectangleBounds implements BoundsStrategy {

    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private Rectangle bounds;
    private boolean strokesAdded;

    public RectangleBounds() {
        resetBounds();
    }

    public synchronized void addShape(Shape s) {
        if (s == null) return;

        int n = s.getNumberOfVertices();
        if (n<=0) return;
        strokesAdded = true;
        
        for (int i = n; --i >= 0; ) {
            int x = s.getX(i);
            int y = s.getY(i);
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            if (x < minX) minX = x;
            if (y < minY) minY = y;
        }
    }

    public synchronized void resetBounds() {
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        bounds = null;
        strokesAdded = false;
    }

    public synchronized Shape getBounds() {
        if (bounds == null) { bounds = new Rectangle(); }
        // Until a shape with vertices is added, the fields still hold the MIN/MAX sentinels, so
        // the rectangle is returned as constructed rather than filled with them.
        if (strokesAdded) {
            bounds.setXY(0, minX, minY);
            bounds.setXY(1, maxX, maxY);
        }
        return bounds;
    }
}
