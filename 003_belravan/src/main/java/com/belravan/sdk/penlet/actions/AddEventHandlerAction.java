/*
 * View action that opens an AddRemoveEventHandlerDialog on the view's shell for each selected
 * penlet project in turn, with false as its third argument. It returns null because the dialog
 * does the work, so no progress dialog runs.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.AddRemoveEventHandlerDialog;

import org.eclipse.jface.operation.IRunnableWithProgress;

public class AddEventHandlerAction extends AbstractViewAction {
	private static final Logger log = Logger.getLogger(AddEventHandlerAction.class);

	public AddEventHandlerAction() {
	}

	protected IRunnableWithProgress doit(PenletProject project) {
		int id = log.methodEntry(project);

		new AddRemoveEventHandlerDialog(shell, project, false).open();
		return log.methodExit(id, (IRunnableWithProgress) null);
	}
}
