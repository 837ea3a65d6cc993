/*
 * Resize handle whose drag starts a RotateTracker for the owner edit part instead of a resize,
 * shown with a hand cursor.
 */
package com.belravan.papertool.ui.rotate;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Locator;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.swt.graphics.Cursor;

public class RotateHandle extends ResizeHandle  {
	private int direction; 
	
	public RotateHandle(GraphicalEditPart owner, int direction) {
		super(owner, direction);
		this.direction = direction;
		setCursor(Cursors.HAND);
	}

	public RotateHandle(GraphicalEditPart owner, Locator loc, Cursor cursor) {
		// This constructor leaves direction at 0, and createDragTracker still passes that value
		// on.
		super(owner, loc, cursor);
	}

	protected DragTracker createDragTracker() {
		return new RotateTracker(getOwner(),direction);
	}

}
