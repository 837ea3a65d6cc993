package com.belravan.papertool.ui.editor;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.swt.graphics.Cursor;

/**
 * Handle placed on a vertex of a polygon that lets the vertex be moved.
 */
public class MoveVertexHandle extends ResizeHandle {
	public MoveVertexHandle(final GraphicalEditPart owner, PolygonSelectionEditPolicy.VertexProviderLocator locator,
			Cursor c) {
		super(owner, locator, c);
		// 7x7 pixel handle.
		setPreferredSize(new Dimension(7, 7));
	}

	private PolygonSelectionEditPolicy.VertexProviderLocator getCastedLocator() {
		return (PolygonSelectionEditPolicy.VertexProviderLocator) getLocator();
	}

	/**
	 * Creates and returns a new {@link DragTracker} specific to this handle.
	 * 
	 * @return the new {@link DragTracker}
	 */
	protected org.eclipse.gef.DragTracker createDragTracker() {
		// The tracker gets the owner and the locator, which identify the vertex being moved.
		return new MoveVertexTracker(getOwner(), this.getCastedLocator());
	}
	
	public void paintFigure(Graphics g) {
		Rectangle r = getBounds();
		// Shrinking by one keeps the 1-pixel outline inside the bounds. getBounds returns the
		// figure's own rectangle, so the finally block must restore it.
		r.shrink(1, 1);
		try {
			g.setBackgroundColor(ColorConstants.black);
			g.setForegroundColor(ColorConstants.black);
			g.drawRectangle(r);
		} finally {
			r.expand(1,1);
		}
	}

}
