/*
 * Opens the add-or-edit dialog for a new or existing Belravan retriever and reports whether the
 * user confirmed it with OK.
 */
package com.belravan.papertool.lps.ui;

import com.belravan.papertool.lps.BelravanLicenseServerRetriever;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetrieverEditorDelegate;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BelravanServerEditorDelegate implements
		ILicenseRetrieverEditorDelegate {
	
	public static final String ID = "com.belravan.papertool.lps.editor";

	public ILicenseRetriever create() {
		// The new retriever gets a random name and is discarded, with null returned, when the
		// dialog is cancelled.
		BelravanLicenseServerRetriever lr = new BelravanLicenseServerRetriever(null);
		return doEdit(lr) ? lr : null;
	}

	public boolean edit(ILicenseRetriever lr) {
		// Only Belravan retrievers can be passed; any other type fails the cast.
		return doEdit((BelravanLicenseServerRetriever) lr);
	}
	
	private boolean doEdit(BelravanLicenseServerRetriever lr){
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		AddOrEditLicenseServerDialog d = new AddOrEditLicenseServerDialog(shell);
		d.setLicenseServerRetriever(lr);
		if (d.open() == Window.OK){
			return true;
		} else {
			return false;
		}
	}

}
