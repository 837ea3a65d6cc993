package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.model.IPrinter;
import com.belravan.papertool.model.PrintException;
import com.belravan.papertool.ui.dialogs.SelectPrinterDialog;
import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Prints the document to a printer the user picks, in a background job.
 */
public class PrintToDevice extends PrintAction {
	private static final Logger log = Logger.getLogger(PrintToDevice.class);
	public static final String ID = ActionFactory.PRINT.
			getId();

	/**
	 * Creates an action that will obtain the current active paper editor (if
	 * there is one) and print its document to a printer.
	 * 
	 * This constructor is intended for use with the workbench. If you plan to
	 * use this action outside of that context, please use
	 * {@link #PrintToDevice(IWorkbenchPart)}
	 */
	public PrintToDevice() {
	}

	public PrintToDevice(IWorkbenchPart editor) {
		setId(ID);
		init(editor.getSite().getWorkbenchWindow());
	}

	private IPrinter askForPrinter() {
		int entry = log.methodEntry(this);
		SelectPrinterDialog dlg = new SelectPrinterDialog(this
				.getShell());
		dlg.open();
		return log.methodExit(entry, dlg.getPrinter());
	}

	/**
	 * Prints the document to a printer chosen by the user
	 */
	@Override
	public void processFile(PaperNature project, IAnotoDocument document) {
		int entry = log.methodEntry(this, project, document);
		// A null result means the user cancelled or licensing or locking failed.
		final IAnotoDocument doc = this.prepareDocumentForPrinting(document);
		if (doc == null)
			log.methodExit(entry);
		else {
			// Now we need to know which printer to use
			final IPrinter printer = askForPrinter();
			if (printer == null)
				log.methodExit(entry);
			else {
				PrintRangeDialog dlg = new PrintRangeDialog(getShell(),
						doc);
				if (dlg.open() == Window.OK) {
					// Read on the UI thread before the job starts; the job only sees these final
					// copies.
					final String printerOptions = dlg.getPrintSettingsDialog()
							.getOptionalParametersString();
					final ICopyRange range = dlg.getCopyRange();
					Job job = new Job("Print...") {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							try {
								doc.printDocument(monitor, printer, range,
										printerOptions);
								return Status.OK_STATUS;
							} catch (PrintException ex) {
								// A failure is reported through handleException and also returned
								// as an error status of the job.
								PrintToDevice.this.handleException(ex);
								return new Status(IStatus.ERROR,
										"com.belravan.papertool.ui",
										"Could not print", ex);
							}
						}
					};
					log.info("Scheduling print job");
					// A user job, so its progress is shown to the user.
					job.setUser(true);
					job.schedule();
					log.methodExit(entry);
				} else
					log.methodExit(entry);
			}
		}
	}
}
