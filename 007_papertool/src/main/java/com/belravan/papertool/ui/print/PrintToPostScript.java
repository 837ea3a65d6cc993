package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.ui.Activator;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Asks for an output file and prints the document there as PostScript. The chosen folder is
 * remembered in the dialog settings.
 */
public class PrintToPostScript extends PrintAction
       implements IWorkbenchWindowActionDelegate {
	private static final Logger log = Logger.getLogger(PrintToPostScript.class);
	public static final String ID = "com.belravan.papertool.ui.print.PrintToPostscript";
	public static final String LABEL = "Print to Postscript...";
	private static final String PATH_PROPERTY = "postscript-path";

	/**
	 * Creates an action that will obtain the current active paper editor (if
	 * there is one) and print its document to a PostScript file.
	 * 
	 * This constructor is intended for use with the workbench. If you plan to
	 * use this action outside of that context, please use
	 * {@link #PrintToPostScript(IWorkbenchPart)}
	 */
	public PrintToPostScript() {
		log.method(this);
	}

	public PrintToPostScript(IWorkbenchPart editor) {
		log.method(this, editor);
		setText(LABEL);
		setId(ID);
		super.init(editor.getSite().getWorkbenchWindow());
	}

	/**
	 * Prompt the user for an output file name and print the document
	 * to it as PostScript
	 */
	@Override
	public void processFile(final PaperNature project,
	                        IAnotoDocument document) {
		log.method(this, project, document);
		// choose the print type, assign licenses, confirm lock
		document = this.prepareDocumentForPrinting(document);
		if (document == null)
			return;
		PrintRangeDialog dlg = new PrintRangeDialog(getShell(), document);
		if (dlg.open() == Window.OK) {
			// ask for print destination
			final String printerOptions = dlg.getPrintSettingsDialog()
					.getOptionalParametersString();
			final ICopyRange range = dlg.getCopyRange();
			IDialogSettings pref = Activator.getDefault()
					.getDialogSettings();
			FileDialog fileDlg = new FileDialog(getShell(), SWT.SAVE);
			fileDlg.setText("Output file");
			// Starts in the folder used last time; on first use the setting is absent.
			fileDlg.setFilterPath(pref.get(PATH_PROPERTY));
			// The dialog asks before an existing file is replaced.
			fileDlg.setOverwrite(true);
			// Suggests the document's file name without ".afd", e.g. notes.afd suggests "notes".
			fileDlg.setFileName(new File(document
					.getPath().replace(
					                        ".afd",
					                        ""))
					.getName());
			fileDlg.setFilterExtensions(new String[] {"*.ps", "*.*"});
			final String ps = fileDlg.open();

			// Null means the file dialog was cancelled, so nothing is printed.
			if (ps != null) {
				// Store the folder, not the file, for the next prompt.
				pref.put(PATH_PROPERTY, new File(ps).getParent());
				// The parameter is reassigned above, so the job captures this final copy.
				final IAnotoDocument doc = document;
				Job job = new Job("Print To Postscript") {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						try {
							monitor.beginTask("Printing",
							                        IProgressMonitor.UNKNOWN);
							doc.getPrintManager()
							                        .printToPostscript(
							                        				monitor, doc,
							                        				ps, range, printerOptions);
							// To refresh the output folder
							project.getOutputFolder(null, PaperNature.FileType.OUTPUT).refreshLocal(IResource.DEPTH_INFINITE, monitor);
							return Status.OK_STATUS;
						} catch (Exception ex) {
							PrintToPostScript.this.handleException(ex);
							return new Status(IStatus.ERROR,
							                        "com.belravan.papertool.ui",
							                        "Could not print", ex);
						}
					}
				};
				job.setUser(true);
				job.schedule();
			}
		}
	}
}
