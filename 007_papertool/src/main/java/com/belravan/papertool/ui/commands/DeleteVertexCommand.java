/*
 * Undoably removes the vertex at a fixed index from an IVertexProvider, keeping its point so undo
 * can put it back at the same index.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IVertexProvider;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class DeleteVertexCommand extends Command {

	private int vertexIndex;
	private IVertexProvider provider;
	private Point removedVertex;
	
		
	public DeleteVertexCommand(IVertexProvider provider, int vertexIndex) {
		super("Delete Vertex");
		this.provider = provider;
		this.vertexIndex = vertexIndex;
	}

	public boolean canExecute() {
		 // Only allowed while more than one vertex exists; with exactly one, the delete is
		 // refused.
		 boolean canExecute =  (provider.getNumberOfVertices() > 1);
		 return canExecute;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		removedVertex = provider.getVertex(vertexIndex);
		redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		provider.removeVertex(vertexIndex);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Undo depends on insertBefore putting the point at vertexIndex: removing index 1 of A,B,C
		// gives A,C, and inserting B before index 1 gives A,B,C again.
		provider.insertBefore(removedVertex,vertexIndex);
	}

}
