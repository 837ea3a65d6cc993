/*
 * View action that opens an AddInterfaceDialog on the view's shell for each selected penlet
 * project in turn. It returns null because the dialog does the work, so no progress dialog
 * follows.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.AddInterfaceDialog;

import org.eclipse.jface.operation.IRunnableWithProgress;

public class AddInterfaceAction extends AbstractViewAction {
	private static final Logger log = Logger.getLogger(AddInterfaceAction.class);

	public AddInterfaceAction() {
	}

	protected IRunnableWithProgress doit(PenletProject project) {
		int id = log.methodEntry(project);

		new AddInterfaceDialog(shell, project).open();
		return log.methodExit(id, (IRunnableWithProgress) null);
	}
}
