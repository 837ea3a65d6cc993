package com.belravan.papertool.ui.editor;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Takes part in direct-edit requests but never produces an edit.
 */
public class PaperElementDirectEditPolicy extends DirectEditPolicy {

	/**
	 * Establishes the direct edit command for this graphical (EditPart) object
	 * @see DirectEditPolicy#getDirectEditCommand(DirectEditRequest)
	 */
	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// no direct edit command has been established for this object.
		return UnexecutableCommand.INSTANCE;
	}

	/**
	 * Shows the current edit value for a direct edit request
	 * @see DirectEditPolicy#showCurrentEditValue(DirectEditRequest)
	 */
	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		// no-op 
	}
}
