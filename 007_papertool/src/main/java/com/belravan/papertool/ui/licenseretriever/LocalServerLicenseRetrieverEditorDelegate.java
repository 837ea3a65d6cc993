/*
 * Edits a local-server license retriever by opening the add-super-license dialog on a new shell
 * over the default display. edit reports whether the dialog closed with OK, while create opens the
 * same dialog and returns no retriever.
 */
package com.belravan.papertool.ui.licenseretriever;

import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetrieverEditorDelegate;
import com.belravan.papertool.model.license.LocalServerLicenseRetriever;
import com.belravan.papertool.ui.dialogs.AddSuperLicenseToLocalDatabaseDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LocalServerLicenseRetrieverEditorDelegate implements
		ILicenseRetrieverEditorDelegate {

	@Override
	public ILicenseRetriever create() {
		doEdit(null);
		return null;
	}

	@Override
	public boolean edit(ILicenseRetriever tbEdited) {
		// The cast throws ClassCastException for any retriever that is not a
		// LocalServerLicenseRetriever.
		return doEdit( (LocalServerLicenseRetriever) tbEdited);
	}

	private boolean doEdit( LocalServerLicenseRetriever llr) {
		Display display = Display.getDefault();
		Shell s = new Shell(display);

		AddSuperLicenseToLocalDatabaseDialog dialog = new AddSuperLicenseToLocalDatabaseDialog(s);

		int result = dialog.open();

		if (result == Window.OK) {
			return true;
		}
		return false;
	}

	public String toString() {
		return "Local SuperLicense Server";
	}
}
