/*
 * Keeps a running axis-aligned box over every vertex added and reports it as a Rectangle with the
 * minimum corner as vertex 0 and the maximum as vertex 1.
 */
package com.belravan.geom;

/**
 * RectangleBoundsStrategy is a really simple bounds strategy that does
 * nothing fancy.
 */
public class RectangleBoundsStrategy implements BoundsStrategy {
	private int minX, minY, maxX, maxY;
	private Rectangle bounds;
	private boolean strokesAdded;

	public RectangleBoundsStrategy() {
		resetBounds();
	}

	public synchronized void addShape(Shape s) {
		if(s == null) return;
		int n = s.getNumberOfVertices();
		if(n <= 0) return;
		strokesAdded = true;

		for(int i = n; --i >= 0;) {
			int px = s.getX(i);
			int py = s.getY(i);
			if(px > maxX) maxX = px;
			if(py > maxY) maxY = py;
			if(px < minX) minX = px;
			if(py < minY) minY = py;
		}
	}

	public synchronized void resetBounds() {
		// Opposite limits let the first vertex set all four.
		maxX = maxY = Integer.MIN_VALUE;
		minX = minY = Integer.MAX_VALUE;
		bounds = null;
		strokesAdded = false;
	}

	public synchronized Shape getBounds() {
		if(bounds == null ) {
			bounds = new Rectangle();
		}
		// The same Rectangle is returned and updated in place across calls.
		if(strokesAdded) {
			bounds.setXY(0, minX, minY);
			bounds.setXY(1, maxX, maxY);
		}
		return bounds;
	}
}
