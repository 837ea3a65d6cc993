/*
 * Base for the print actions. run looks up the active paper editor, takes its document, resolves
 * the workspace project behind the editor input, and hands both to processFile, which the
 * print-to-device, PDF and PostScript subclasses override. Those subclasses first call
 * prepareDocumentForPrinting, which picks a test or production print type, makes sure the matching
 * license exists and, for production, asks to lock the document. The editor field is refreshed by
 * findEditor on each run and selection change, and the shell, document and project lookups all
 * read it. Failures are reported through the error handler under ids built from getErrorId.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicenseManager;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.PrintException;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.actions.MenuAction;
import com.belravan.papertool.ui.editor.PaperEditor;
import com.belravan.papertool.ui.editor.PathEditorInput;
import com.belravan.papertool.ui.wizard.license.AssignLicenseWizard;
import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.FileEditorInput;

public abstract class PrintAction extends MenuAction {
	private static final Logger log = Logger.getLogger(PrintAction.class);
	private IWorkbenchWindow window;
	/**
	 * The editor found at the last findEditor call, or null when no paper editor is active; in
	 * that case the document and project lookups return null and getShell opens a new shell on the
	 * current display.
	 */
	private PaperEditor editor;

	public void init(IWorkbenchWindow _window) {
		this.window = _window;
	}

	public void dispose() {
	}

	/**
	 * Subclasses may override this to change the prefix of the ids that run reports, e.g.
	 * "com.belravan.papertool.ui:print/1" when no document is open.
	 */
	protected String getErrorId() {
		return "print";
	}

	protected PaperEditor findEditor() {
		this.editor = ActionUtil.getCurrentEditor();
		return this.editor;
	}

	protected Shell getShell() {
		if (this.editor != null)
			return this.editor.getEditorSite().getWorkbenchWindow().getShell();
		return new Shell(Display.getCurrent());
	}

	private IAnotoDocument getDocument() {
		if (this.editor != null)
			return this.editor.getDocument();
		return null;
	}

	/**
	 * Resolves the project from the editor input. A PathEditorInput path must match exactly one
	 * workspace file, otherwise an exception names the path. A FileEditorInput gives its file's
	 * project directly. Any other input, or no editor, yields null, which run reports as error 2.
	 */
	private PaperNature getProject() throws Exception {
		log.method(this);
		IProject project = null;
		if (this.editor != null) {
			final IEditorInput editorInput = this.editor.getEditorInput();
			if (editorInput instanceof PathEditorInput) {
				// the input holds a file system path, the workspace file
				// has to be looked up for it
				IPath epath = ((PathEditorInput) this.editor.getEditorInput())
						.getPath();
				IWorkspaceRoot wroot = ResourcesPlugin.getWorkspace().getRoot();
				IFile[] ifiles = wroot.findFilesForLocation(epath);
				if (ifiles == null || ifiles.length == 0)
					throw new Exception(
							"Cannot find a member in the workspace for "
									+ epath);
				if (ifiles.length > 1) {
					throw new Exception("The file " + epath.toOSString()
							+ " maps to multiple members in the workspace ("
							+ java.util.Arrays.toString(ifiles) + ")");
				}
				project = ifiles[0].getProject();
			} else if (editorInput instanceof FileEditorInput) {
				IFile file = ((FileEditorInput) this.editor
						.getEditorInput()).getFile();
				project = file.getProject();
			}
		}
		if (project != null)
			return PaperNature.create(project);
		else
			return null;
	}

	/**
	 * Builds error ids under the ui plugin, e.g. a PrintException with code 3 becomes
	 * "com.belravan.papertool.ui:print/3". Any other exception goes to the inherited handler.
	 */
	@Override
	public void handleException(Throwable ex) {
		log.method(this, ex);
		if (ex instanceof PrintException) {
			this.getErrorHandler().handleError(
					"com.belravan.papertool.ui:print/"
							+ ((PrintException) ex).getErrorCode(), ex);
		} else if (ex instanceof IllegalLicenseException) {
			// License failures get their own id space, e.g. code 5 becomes
			// "com.belravan.papertool.ui:license/5".
			this.getErrorHandler().handleError(
					"com.belravan.papertool.ui:license/"
							+ ((IllegalLicenseException) ex).getErrorCode(),
					ex);
		} else {
			super.handleException(ex);
		}
	}

	/**
	 * Update each time the selection changes
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.findEditor();
	}

	public void run() {
		this.run(null);
	}

	public void run(IAction action) {
		log.method(this, action);
		// The editor is looked up again here rather than relying on the last selection change, so
		// the document, project and shell all come from the editor active when the action runs.
		this.findEditor();
		IAnotoDocument document = this.getDocument();
		// No open paper editor or no document is reported as error 1, and nothing is printed.
		if (document == null) {
			this.getErrorHandler().handleError(
					"com.belravan.papertool.ui:" + this.getErrorId() + "/"
							+ 1);
		} else {
			int lockType = -1;
			PaperNature project = null;
			// A lookup that throws and one that finds no project are both reported as error 2; the
			// first has the exception attached.
			try {
				project = this.getProject();
			} catch (Exception e) {
				this
						.getErrorHandler()
						.handleError(
								"com.belravan.papertool.ui:"
										+ this.getErrorId() + "/" + 2, e);
				return;
			}
			if (project == null) {

				this.getErrorHandler().handleError(
						"com.belravan.papertool.ui:" + this.getErrorId()
								+ "/" + 2);
				return;
			}
			this.processFile(project, document);
		}
	}

	/**
	 * Returns the document ready to print, or null when print type 0 is chosen, licensing is not
	 * completed or the lock is declined; the subclasses stop printing on null. The license is
	 * settled before any lock, so a cancelled license wizard leaves the document unlocked.
	 */
	public IAnotoDocument prepareDocumentForPrinting(IAnotoDocument document) {
		log.method(this, document);
		if (document == null)
			return null;
		// Type 1 is a test print and type 2 a production print; only type 2 can lead to the
		// document being locked.
		int lockType = getPrintType(document);
		if (lockType == 0)
			return null;
		try {
			if (!assignLicenses(document, lockType == 1))
				return null;
		} catch (IllegalLicenseException e) {
			// The exception is reported here, so callers only ever see null.
			handleException(e);
			return null;
		}
		if (lockType == 2) {
			if (!document.isLocked()) {
				if (!lockDocument(document))
					return null;
			}
		}
		return document;
	}

	/**
	 * Locks only after the user confirms. The returned flag is the dialog answer, so Cancel leaves
	 * the document unlocked and ends the print.
	 */
	private boolean lockDocument(IAnotoDocument document) {
		int entry = log.methodEntry(this);
		boolean res = MessageDialog
				.openConfirm(
						this.getShell(),
						"Lock document",
						"To be able to print production documents, you must also lock the document for further changes. Press OK if you are sure no more changes will be made to this document, Cancel otherwise.");
		if (res) {
			document.lock();
		}
		return log.methodExit(entry, res);
	}

	protected int getPrintType(IAnotoDocument document) {
		int entry = log.methodEntry(this, document);
		// This is an exact match against 8, so a document holding only a production license skips
		// the dialog, while one holding both test and production licenses (12) still gets it.
		boolean licenseChecked = document.getLicenseManager()
				.getLicenseTypes() == 8;
		// Locked documents are printed as production without asking.
		if (document.isLocked() || licenseChecked) {
			return log.methodExit(entry, 2);
		} else {
			SelectTypeOfPrintDialog dlg = new SelectTypeOfPrintDialog(getShell());
			dlg.open();
			return log.methodExit(entry, dlg.getPrintType());
		}
	}

	protected boolean assignLicenses(IAnotoDocument document,
			boolean forTestPrint) throws IllegalLicenseException {
		log.method(this);
		ILicenseManager lm = document.getLicenseManager();
		// Missing licenses are filled in. A test print silently imports the default test license,
		// while a production print opens the license wizard and succeeds only if the user finishes
		// it with OK. If the needed license is already present, no UI is shown and the result is
		// true.
		int types = lm.getLicenseTypes();
		// bit 4 marks a test license, bit 8 a production license
		if (forTestPrint) {
			if ((types & 4) == 0) {
				lm.importLicense(CoreActivator.getDefault()
						.getTestLicense(), false);
			}
		} else {
			if ((types & 8) == 0) {
				AssignLicenseWizard wizard = new AssignLicenseWizard();
				wizard.setDocument(document);
				WizardDialog dialog = new WizardDialog(this.getShell(), wizard);
				return dialog.open() == Dialog.OK;
			}
		}
		return true;
	}
}
