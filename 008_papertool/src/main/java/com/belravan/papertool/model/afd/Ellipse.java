/*
 * Ellipse shape whose native form stores two corner points, with point 1 as the inclusive
 * bottom-right corner. doSetSize and getSize convert between that point and a width and height.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public class Ellipse extends Shape {

	public Ellipse() {
		super();
	}

	public Ellipse(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public Ellipse(AreaCollection ac) {
		super(ac);
	}

	public Ellipse(AreaCollection ac, AFP_DOCUMENT.SHAPE shape, long id) {
		super(ac, shape, id);
	}

	public Ellipse(long id) {
		super(id);
	}

	@Override
	protected AFP_DOCUMENT.SHAPE createHandle() {
		return getNative().shpCreateEllipse(0, 0, 1, 1);
	}

	@Override
	protected void doSetSize(int width, int height) {
		// Point 1 is set to the last position inside the bounds; for example, x=10 and width=5
		// store point 1 at x=14.
		getNative().shpSetXY(getNativePointer(), 1, (short)(getX() + width - 1),
				(short)(getY() + height - 1));
	}

	public Shape getCopy() {
		Ellipse copy = new Ellipse();
		copy.setSize(this.getSize());
		copy.setLocation(this.getX(), this.getY());
		return copy;
	}

	/**
	 * Override to get figure's bounds (rather than its specified maximum
	 * point).
	 */
	@Override
	public Dimension getSize() {
		Point topLeft = this.getPoint(0);
		Point bottomRight = this.getPoint(1);
		// Adds 1 back to the difference, so x running from 10 to 14 gives a width of 5, matching
		// what doSetSize stored.
		return new Dimension(bottomRight.x - topLeft.x + 1, bottomRight.y
				- topLeft.y + 1);
	}

	public String getTypeName() {
		return "ELLIPSE";
	}
}
