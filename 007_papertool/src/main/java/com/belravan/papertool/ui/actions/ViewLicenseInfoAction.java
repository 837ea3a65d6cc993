/*
 * Opens the license dialog for the active paper editor's document, either as a workbench-window
 * action delegate or as a menu action built for a part. Both construction paths end with init
 * storing the window, and each run variant calls processFile with null arguments, so the dialog
 * opens only when a current editor supplies a document.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.dialogs.LicensesDialog;
import com.belravan.papertool.ui.editor.PaperEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ViewLicenseInfoAction extends MenuAction implements
		IWorkbenchWindowActionDelegate {

	public static final String ID = "com.belravan.papertool.ui.view.licenseinfo";
	
	private IWorkbenchWindow window;
	
	public ViewLicenseInfoAction() {
		super();
	}
	
	/**
	 * This form sets the menu text and ID itself and binds to the part's workbench window, so
	 * window is non-null from the start.
	 */
	public ViewLicenseInfoAction(IWorkbenchPart part) {
		setText("Manage &Licenses");
		setId(ID);
		init(part.getSite().getWorkbenchWindow());
	}
	
	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void dispose() {
		//do nothing-we do not need to keep any references
	}

	@Override
	public void run() {
		this.run(null);
	}
	
	@Override
	public void run(IAction arg0) {
		processFile(null, null);
	}

	@Override
	public void selectionChanged(IAction action, ISelection arg1) {
		// Enablement comes from the inherited isEnabled, not from the selection passed in.
		action.setEnabled(isEnabled());
	}
	
	/* (non-Javadoc)
	 * @see com.belravan.papertool.ui.actions.MenuAction#processFile(com.belravan.papertool.core.PaperNature, com.belravan.papertool.model.IAnotoDocument)
	 */
	@Override
	public void processFile(PaperNature paperProject, IAnotoDocument document) {
		Shell shell = null;
		PaperEditor editor = null;		
		if (window != null) {
			shell = window.getShell();
			editor = ActionUtil.getCurrentEditor();
			if (editor != null) {
				document = editor.getDocument();
			}
		}
		else {
			// Without a bound window, the shell comes from the active workbench window and
			// document keeps the passed value, which is null when reached through run.
			shell = PlatformUI.getWorkbench().
			getActiveWorkbenchWindow().getShell();
		}
		if (document != null) {
			LicensesDialog dialog = new LicensesDialog(shell, editor);
			dialog.setDocument(document);
			dialog.open();
		}
	}
}
