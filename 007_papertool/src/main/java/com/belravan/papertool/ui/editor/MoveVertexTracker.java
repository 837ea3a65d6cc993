package com.belravan.papertool.ui.editor;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.SimpleDragTracker;
import org.eclipse.swt.events.KeyEvent;

/**
 * Move a vertex of a polygon, support snapping to the vertex.
 */
public class MoveVertexTracker extends SimpleDragTracker {
	private GraphicalEditPart owner;
	private PolygonSelectionEditPolicy.VertexProviderLocator locator;
	private boolean requestDeletion;
	private SnapToHelper snapToHelper;

	/**
	 * @param owner the edit part that owns the handle
	 * @param locator the locator of the moved vertex
	 */
	public MoveVertexTracker(GraphicalEditPart owner, PolygonSelectionEditPolicy.VertexProviderLocator locator) {
		this.owner = owner;
		this.locator = locator;
	}

	/**
	 * Overrides activate method to get the {@link SnapToHelper}.
	 */
	public void activate() {
		// The snap helper comes from the owner's parent, the target part. It is looked up before
		// the superclass activates.
		if(getTargetEditPart() != null) {
			snapToHelper = getTargetEditPart().getAdapter(SnapToHelper.class);
		}
		super.activate();
	}

	/**
	 * Overrides deactivate method to reset the {@link SnapToHelper}
	 */
	public void deactivate() {
		snapToHelper = null;
		super.deactivate();
	}

	protected GraphicalEditPart getTargetEditPart() {
		if(owner != null) {
			return (GraphicalEditPart) owner.getParent();
		}
		return null;
	}

	/**
	 * @see org.eclipse.gef.Tool#getCommandName()
	 */
	protected String getCommandName() {
		return MoveVertexRequest.TYPE;
	}
	
	public Request createSourceRequest() {
		MoveVertexRequest request = new MoveVertexRequest();
		request.setVertexProvider(locator.getReference());
		request.setVertexIndex(locator.getVertexIndex());
		request.setEditParts(owner);
		// Every new request starts as a move; only a delete key turns it into a deletion.
		requestDeletion = false;
		return request;
	}

	protected void updateSourceRequest() {
		MoveVertexRequest request = (MoveVertexRequest) getSourceRequest();
		Dimension moveDelta = getDragMoveDelta();
		request.setMoveDelta(new Point(moveDelta.width, moveDelta.height));
		request.setDelete(requestDeletion);
		request.setLocation(getLocation());
		// Holding Alt disables snapping. The owner figure's center, moved by the drag, is the snapping
		// reference.
		if(!getCurrentInput().isAltKeyDown() && snapToHelper != null) {
			Point center = owner.getFigure().getBounds().getCenter();
			PrecisionPoint ppDelta = new PrecisionPoint(moveDelta.width, moveDelta.height);
			snapToHelper.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL, new PrecisionPoint(center.getTranslated(moveDelta)), ppDelta);
			request.setMoveDelta(ppDelta.getCopy());
		}
	}

	/**
	 * See if we should be deleting this vertex.
	 */
	public boolean handleKeyDown(KeyEvent event) {
		if(event.character == '-' || event.character == '\b') {
			// Deletion is requested only while more than 2 vertices exist; otherwise the key press
			// re-issues a plain move.
			requestDeletion = ((MoveVertexRequest)getSourceRequest()).getVertexProvider().getNumberOfVertices() > 2;
			// Order matters: update the request with the flag, rebuild the command from it, clear
			// feedback, then perform the drag to execute.
			updateSourceRequest();
			setCurrentCommand(getCommand());
			eraseSourceFeedback();
			performDrag();
			return true;
		}
		return super.handleKeyDown(event);
	}
	
	public void executeCurrentCommand() {
		super.executeCurrentCommand();
		// Toggling selection makes the owner rebuild its vertex handles after the vertices change.
		int selectMode = owner.getSelected();
		owner.setSelected(EditPart.SELECTED_NONE);
		owner.setSelected(selectMode);
	}

	public void commitDrag() {
		super.commitDrag();
	}

	protected Command getCommand() {
		return owner.getCommand(getSourceRequest());
	}
}
