/*
 * Creates an image through the insert-image dialog instead of adding the element given to the
 * constructor. execute opens the dialog at the requested bounds' location and keeps the command
 * the dialog builds, so that redo and undo can forward to it.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.actions.InsertImageAction;
import com.belravan.papertool.ui.editor.PaperEditor;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;

public class GraphicsImageCreateCommand extends PaperElementCreateCommand {

	private Command internalCommand;
	
	public GraphicsImageCreateCommand(IGraphicsImage newElement, IPageTemplate parent,
				Rectangle bounds) {
		super(newElement, parent, bounds);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		PaperEditor editor = ActionUtil.getCurrentEditor();
		// With no current paper editor, nothing happens and internalCommand stays null, so later
		// redo and undo also do nothing.
		if (editor == null)
			return;
		InsertImageAction.InsertImageDialog dialog = 
			new InsertImageAction.InsertImageDialog (editor.getSite().getShell());
		PrecisionPoint constrainedLocation = new PrecisionPoint(bounds.getLocation());
		dialog.setCursorLocation(constrainedLocation);
		int result = dialog.open();		
		// Any result other than OK, such as a cancel, leaves internalCommand null and the model
		// unchanged.
		if (result == IDialogConstants.OK_ID) {
			internalCommand = dialog.createCommand(editor.getModel());
			internalCommand.execute();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		if (internalCommand != null)
			internalCommand.redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		if (internalCommand != null)
			internalCommand.undo();
	}
}
