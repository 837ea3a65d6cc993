/*
 * Removes all licenses from a document and then unlocks it, asking for confirmation first when the
 * license types include flag 8. setDocument and init must be called before run, and setDocument
 * before isEnabled, because both dereference those fields.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicenseManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class UnlockDocumentAction extends Action {

	private IAnotoDocument document;
	private Shell shell;
	
	public void setDocument(IAnotoDocument document) {
		this.document = document;
	}

	public void init(Shell shell) {
		this.shell = shell;
	}

	@Override
	public void run() {
		ILicenseManager lm = document.getLicenseManager();
		
		// Ask for confirmation when the document holds a license of type flag 8.
		if((lm.getLicenseTypes() & 8) != 0) {
			// OK is index 0 and Cancel is index 1, which is also the default, so any result other
			// than 0 stops the action.
			int result = new MessageDialog(shell, "Remove all licenses", null,
					"WARNING! This will remove all licenses of this document.", MessageDialog.WARNING,
					new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 1).open();
			if(result != 0) {
				return;
			}
		}
		lm.removeAllLicenses();
		
		// Unlocks only after every license has been removed.
		document.unlock();
	}
	
	@Override
	public boolean isEnabled() {
		ILicenseManager lm = document.getLicenseManager();
		// An empty license list leaves the action disabled.
		if(lm.getLicenses().size() > 0) {
			return true;
		}
		return false;
	}
	

}
