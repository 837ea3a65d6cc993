/*
 * Undoably moves one vertex of an IVertexProvider by a screen-space offset. execute records the
 * vertex's point, and redo places the vertex at that point plus the offset scaled down by the
 * current editor's zoom. undo writes the recorded point back.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IVertexProvider;
import com.belravan.papertool.ui.ActionUtil;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class MoveVertexCommand extends Command {

	private int vertexIndex;
	private IVertexProvider provider;
	private Point delta;
	private Point oldPosition;
	
	public MoveVertexCommand(IVertexProvider provider, int vertexIndex, Point delta) {
		super("Move Vertex");
		this.provider = provider;
		this.vertexIndex = vertexIndex;
		this.delta = delta;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		oldPosition = provider.getVertex(vertexIndex);
		redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		// the delta is on screen scale; divide it by the current zoom
		double zoom = 1.0;
		// Zoom is read on every redo and falls back to 1.0 when no editor is open; a delta of (30,
		// 20) at zoom 2.0 moves the vertex by (15, 10).
		if (ActionUtil.getCurrentEditor() != null) {
			zoom = ActionUtil.getCurrentEditor().getCurrentZoom();
		}
		
		Point zoomedDelta = new Point(delta.x/zoom, delta.y/zoom);
		
		Point loc = oldPosition.getCopy();
		loc.translate(zoomedDelta);
		provider.setVertex(vertexIndex, loc);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		provider.setVertex(vertexIndex, oldPosition);
	}

}
