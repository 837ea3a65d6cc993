/*
 * Draws a polyline model element as a figure and exposes its vertices in pixels for editing.
 * Vertex reads convert the model's coordinates with PixelConverter.auToPixels and writes convert
 * back with pixelsToAU, so the model holds the coordinates and this figure keeps no vertex state.
 * A closed polyline is filled and outlined as a polygon, an open one is drawn as a line, and a
 * single vertex as a small cross.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.IVertexProvider;
import com.belravan.papertool.model.internal.QPolylineShape;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class Polyline
		extends AbstractShape
		implements IVertexProvider {

	public Polyline(IPolylineShape modelElement) {
		super(modelElement);
	}
	
	@Override
	public void doFillShape(Graphics graphics) {
		initFillColors(graphics);
		// Only width and height grow, so the clip extends one pixel to the right and down while
		// its origin stays put.
		Rectangle clip = graphics.getClip(new Rectangle());
		// Enlarge the clip by one pixel in each direction.
		clip.width++;
		clip.height++;
		graphics.setClip(clip);
		if (isClosed()) {
			graphics.fillPolygon(QPolylineShape.toInts(getVertices()));
		}
		// The fill pass also draws the outline, after switching to outline colors.
		initOutlineColors(graphics);
		drawPolyline(graphics);
	}
	
	public void drawPolyline(Graphics graphics) {
		PrecisionPoint[] vertices = getVertices();
		// Enable antialiasing while drawing
		graphics.setAntialias(SWT.ON);
		// A single vertex is drawn as an X whose arms reach 3 pixels each way from the point, 7
		// pixels across.
		if (vertices.length == 1) {
			PrecisionPoint pt = vertices[0];
			graphics.drawLine(pt.x - 3, pt.y - 3, pt.x + 3, pt.y + 3);
			graphics.drawLine(pt.x + 3, pt.y - 3, pt.x - 3, pt.y + 3);
		} else if (isClosed()) {
			graphics.drawPolygon(QPolylineShape.toInts(vertices));
		} else {
			graphics.drawPolyline(QPolylineShape.toInts(vertices));
		}
		// Disable antialiasing again
		graphics.setAntialias(SWT.OFF);
	}

	public boolean isClosed() {
		return ((IPolylineShape) getModel()).isClosed();
	}
	
	@Override
	public String getCaption() {
		if (getVertices().length == 1) {
			return ""; // No caption for single-point marks
		}
		return super.getCaption();
	}
	
	@Override
	public PrecisionPoint[] getVertices() {
		IPolylineShape model = (IPolylineShape) getModel();
		// With no model there are no vertices, so the vertex count is zero and getCaption falls
		// through to the superclass.
		if (model == null) {
			return new PrecisionPoint[0];
		}
		return PixelConverter.auToPixels(model.getVertices());
	}

	@Override
	public void doOutlineShape(Graphics graphics) {
		drawPolyline(graphics);
	}
	
	public Point getVertex(int index) {
		return PixelConverter.auToPixels(((IPolylineShape) getModel()).getVertex(index));
	}

	public void setVertex(int index, Point pt) {
		((IPolylineShape) getModel()).setVertex(index, PixelConverter.pixelsToAU(pt));
	}
	
	public int getNumberOfVertices() {
		// Converts every vertex just to count them.
		return getVertices().length;
	}

	public void removeVertex(int index) {
		((IPolylineShape) getModel()).removeVertex(index);
	}

	public void insertAfter(Point pt, int index) {
		((IPolylineShape) getModel()).insertAfter(PixelConverter.pixelsToAU(pt), index);
	}

	public void insertBefore(Point pt, int index) {
		((IPolylineShape) getModel()).insertBefore(PixelConverter.pixelsToAU(pt), index);
	}

	public Rectangle computeBounds() {
		IPolylineShape model = (IPolylineShape) getModel();
		return new Rectangle(PixelConverter.auToPixels(model.getLocation()), PixelConverter.auToPixels(model.getSize()));
	}
}
