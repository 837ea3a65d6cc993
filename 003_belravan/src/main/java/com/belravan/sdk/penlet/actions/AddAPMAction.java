/*
 * View action that opens an AddAPMDialog on the view's shell for each selected penlet project in
 * turn. It returns null because the dialog does the work, so no progress dialog runs.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.AddAPMDialog;

import org.eclipse.jface.operation.IRunnableWithProgress;

public class AddAPMAction extends AbstractViewAction {
	private static final Logger log = Logger.getLogger(AddAPMAction.class);
	
	public AddAPMAction() {
	}

	protected IRunnableWithProgress doit(PenletProject project) {
		int id = log.methodEntry(project);

		new AddAPMDialog(shell, project).open();
		return log.methodExit(id, (IRunnableWithProgress) null);
	}

}
