/*
 * Describes dragging or deleting one vertex of an IVertexProvider. The tracker fills in the
 * provider, the vertex index, the move delta and the delete flag, and createCommand turns these
 * into a delete or a move command.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IVertexProvider;
import com.belravan.papertool.ui.commands.DeleteVertexCommand;
import com.belravan.papertool.ui.commands.MoveVertexCommand;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class MoveVertexRequest extends ChangeBoundsRequest {
	public static final String TYPE = "move.vertex.request";
	private IVertexProvider vertexProvider;
	private int vertexIndex;
	private boolean requestDeletion;

	public MoveVertexRequest() {
		super(TYPE);
	}

	public void setVertexProvider(IVertexProvider vertexProvider) {
		this.vertexProvider = vertexProvider;
	}

	public void setVertexIndex(int vertexIndex) {
		this.vertexIndex = vertexIndex;
	}

	public IVertexProvider getVertexProvider() {
		return vertexProvider;
	}

	public int getVertexIndex() {
		return vertexIndex;
	}

	public void setDelete(boolean value) {
		requestDeletion = value;
	}

	/**
	 * @return The command to perform this request or <code>null</code> if
	 *         none exists.
	 */
	public Command createCommand() {
		// Deletion wins over any move delta that has been set.
		if (requestDeletion)
			return new DeleteVertexCommand(vertexProvider, vertexIndex);
		List selection = getEditParts();
		// A move command is built only if some edit part in the request is the primary selection.
		// Otherwise the result is null.
		for (int i = 0; i < selection.size(); i++) {
			GraphicalEditPart editpart = (GraphicalEditPart) selection.get(i);
			if (editpart.getSelected() == EditPart.SELECTED_PRIMARY) {
				// getCopy detaches the delta from the request's own point.
				Point delta = getMoveDelta().getCopy();
				return new MoveVertexCommand(vertexProvider, vertexIndex, delta);
			}
		}
		return null;
	}

}
