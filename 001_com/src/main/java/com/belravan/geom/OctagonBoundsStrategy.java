/*
 * Grows a convex octagon around every vertex passed to addShape by keeping, for each of eight
 * directions (x, x+y, y, y-x, -x, -x-y, -y, x-y), the largest projection seen and the point that
 * gave it. getBounds intersects neighbouring supporting lines to find the octagon's corners,
 * merges coincident ones and caches the resulting polygon in bounds. resetBounds clears the
 * extremes for a new pass.
 */
package com.belravan.geom;

/**
 * OctagonBoundsStrategy is an octagon-based way of computing bounds of
 * many many strokes.  A polygon is used to make the bounds, and points
 * are added to it.
 */
public class OctagonBoundsStrategy implements BoundsStrategy {
	/**
	 * For direction i, the point whose projection set max[i].
	 */
	private int[] x = new int[8];
	private int[] y = new int[8];
	/**
	 * Integer.MIN_VALUE after a reset, so the first vertex wins every direction.
	 */
	private int[] max = new int[8];
	private Shape bounds;
	private boolean strokesAdded;

	public OctagonBoundsStrategy() {
		resetBounds();
	}

	public synchronized void addShape(Shape s) {
		if(s == null) return;
		int n = s.getNumberOfVertices();
		if(n <= 0) return;
		strokesAdded = true;

		/*
		 * Turn into a filled shape and avoid stroke width.
		 */
		if(s instanceof Rectangle) {
			// Vertices 0 and 1 are opposite corners; all four corners are fed in.
			Polygon p = new Polygon(4);
			int x1 = s.getX(0);
			int y1 = s.getY(0);
			int x2 = s.getX(1);
			int y2 = s.getY(1);
			p.setXY(0, x2, y2);
			p.setXY(1, x1, y2);
			p.setXY(2, x1, y1);
			p.setXY(3, x2, y1);
			s = p;
		} else if(s instanceof Ellipse) {
			// Even slots hold the axis ends; odd slots hold the points where the tangent runs at
			// 45 degrees, the ellipse's diagonal extremes.
			Polygon p = new Polygon(8);
			int x2 = s.getX(1);
			int y2 = s.getY(1);
			int x1 = s.getX(0);
			int y1 = s.getY(0);
			int cx = (x1 + x2) >> 1;
			int cy = (y1 + y2) >> 1;
			p.setXY(0, x2, cy);
			p.setXY(2, cx, y2);
			p.setXY(4, x1, cy);
			p.setXY(6, cx, y1);

			int twoA = x2 - x1;
			int twoB = y2 - y1;
			double twoASq = (twoA * twoA) / 2.0;
			double twoBSq = (twoB * twoB) / 2.0;

			int x, y;
			// With semi-axes a and b the offsets are a²/√(a²+b²) and b²/√(a²+b²), rounded; for a
			// 4-by-4 box both are 1.414, giving 1.
			if(twoB > twoA) {
				double d = Math.sqrt(twoASq / twoBSq + 1);
				x = (int)(twoASq / twoB / d + 0.5);
				y = (int)(twoB / 2.0 / d + 0.5);
			} else {
				double d = Math.sqrt(twoBSq / twoASq + 1);
				x = (int)(twoA / 2.0 / d + 0.5);
				y = (int)(twoBSq / twoA / d + 0.5);
			}
			p.setXY(1, cx + x, cy + y);
			p.setXY(3, cx - x, cy + y);
			p.setXY(5, cx - x, cy - y);
			p.setXY(7, cx + x, cy - y);
			s = p;
		}
		n = s.getNumberOfVertices();

		// Comparisons are strict, so on ties the first point met, scanning from the last vertex
		// down, is kept.
		for(int i = n; --i >= 0;) {
			int px = s.getX(i);
			int py = s.getY(i);
			int pxpy = px + py;
			int pxmy = px - py;

			if(px > max[0]) {
				max[0] = px;
				x[0] = px;
				y[0] = py;
			}
			if(pxpy > max[1]) {
				max[1] = pxpy;
				x[1] = px;
				y[1] = py;
			}
			if(py > max[2]) {
				max[2] = py;
				x[2] = px;
				y[2] = py;
			}
			if(-pxmy > max[3]) {
				max[3] = -pxmy;
				x[3] = px;
				y[3] = py;
			}
			if(-px > max[4]) {
				max[4] = -px;
				x[4] = px;
				y[4] = py;
			}
			if(-pxpy > max[5]) {
				max[5] = -pxpy;
				x[5] = px;
				y[5] = py;
			}
			if(-py > max[6]) {
				max[6] = -py;
				x[6] = px;
				y[6] = py;
			}
			if(pxmy > max[7]) {
				max[7] = pxmy;
				x[7] = px;
				y[7] = py;
			}
		}
	}

	public synchronized void resetBounds() {
		for(int i = max.length; --i >= 0;) {
			max[i] = Integer.MIN_VALUE;
		}
		bounds = null;
		strokesAdded = false;
	}

	public synchronized Shape getBounds() {
		if(bounds == null ) {
			bounds = new Polygon(8);
		}
		if(!strokesAdded) {
			return bounds;
		}

		// Corner 0 lies on x = max[0] and x+y = max[1], so y = x[1]+y[1]-x[0]; the others pair
		// their neighbouring lines the same way.
		int[] xy = new int[16];
		xy[0] = x[0];
		xy[1] = y[1] - (x[0] - x[1]);
		xy[2] = x[1] + (y[1] - y[2]);
		xy[3] = y[2];
		xy[4] = x[3] + (y[2] - y[3]);
		xy[5] = y[2];
		xy[6] = x[4];
		xy[7] = y[3] + (x[4] - x[3]);
		xy[8] = x[4];
		xy[9] = y[5] - (x[4] - x[5]);
		xy[10] = x[5] + (y[5] - y[6]);
		xy[11] = y[6];
		xy[12] = x[7] + (y[6] - y[7]);
		xy[13] = y[6];
		xy[14] = x[0];
		xy[15] = y[7] + (x[0] - x[7]);

		int ii, px, py, pxx, pyy;

		/*
		 * Remove any duplicated vertices.
		 */
		px = xy[0];
		py = xy[1];
		// For a rectangle (0,0)-(10,4) each corner appears twice in a row, leaving cntr = 4.
		int cntr = 1;
		for(int i = 2; i < xy.length; i += 2) {
			pxx = xy[i];
			pyy = xy[i + 1];
			if(pxx != px || pyy != py) {
				px = xy[ii = (cntr++ << 1)] = pxx;
				py = xy[ii + 1] = pyy;
			}
		}
		/*
		 * Drop the last vertex if it repeats the first one.
		 */
		if(xy[0] == px && xy[1] == py) {
			cntr--;
		}

		/*
		 * Replace the bounds.
		 * If we don't need a new polygon, skip it!
		 */
		if(cntr < 8) {
			Polygon p = new Polygon(cntr);
			for(int i = cntr; --i >= 0;) {
				ii = i << 1;
				p.setXY(i, xy[ii], xy[ii + 1]);
			}
			bounds = p;
		} else {
			bounds.setXY(xy);
		}

		return bounds;
	}
}
