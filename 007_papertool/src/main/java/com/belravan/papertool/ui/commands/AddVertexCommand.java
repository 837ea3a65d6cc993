/*
 * Undoable insertion of a vertex into an IVertexProvider after a given index; execute and redo
 * perform the same insert.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IVertexProvider;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

/*
 * Used to add a new vertex
 */
public class AddVertexCommand extends Command {

	private IVertexProvider provider;
	private int insertAfterIndex;
	private Point newVertexLocation;

	public AddVertexCommand(IVertexProvider provider, int insertAfterIndex, Point newVertexLocation) {
		super("Add Vertex");
		this.provider = provider;
		this.insertAfterIndex = insertAfterIndex;
		this.newVertexLocation = newVertexLocation;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	public void redo() {
		provider.insertAfter(newVertexLocation, insertAfterIndex);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	public void undo() {
		// Relies on insertAfter placing the new vertex at insertAfterIndex+1: with
		// insertAfterIndex 2 the inserted vertex sits at index 3, which is the one removed here.
		provider.removeVertex(insertAfterIndex+1);
	}

}
