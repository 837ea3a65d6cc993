package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.sdk.common.FileUtil;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Writes a PDF beside the document file, replacing its extension, then opens it with the program
 * the OS associates with PDF files.
 */
public class PrintToPDF extends PrintAction
                        implements IWorkbenchWindowActionDelegate {
	public static final String ID = "com.belravan.papertool.ui.print.PrintToPDF";
	public static final String LABEL = "Print to PDF...";
	private static final String PDF_EXTENSION = "pdf";
	/**
	 * Set in finally, so the icon lookup runs once even if it fails.
	 */
	private boolean iconIsInited = false;
	private Image pdfIcon;

	
	/**
	 * Creates an action that will obtain the current active paper editor (if
	 * there is one) and print its document to a PDF file.
	 * 
	 * This constructor is intended for use with the workbench. If you plan to
	 * use this action outside of that context, please use
	 * {@link #PrintToPDF(IWorkbenchPart)}
	 */
	public PrintToPDF() {}

	public PrintToPDF(IWorkbenchPart editor) {
		setId(ID);
		setText(LABEL);
		super.init(editor.getSite().getWorkbenchWindow());
	}

	@Override
	public void dispose() {
		// The icon image is created by this action, so this action disposes it.
		if (pdfIcon != null)
			pdfIcon.dispose();
	}

	/**
	 * Show icon specific to OS type used to display PDF files
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// This replaces the base behavior, so the editor is not cached on selection changes; run
		// still looks it up.
		if (!iconIsInited) {
			try {
				Program pdfProgram = Program.findProgram(PDF_EXTENSION);
				if (pdfProgram != null && pdfProgram.getImageData() != null) {
					pdfIcon = new Image(Display.getDefault(), pdfProgram
							.getImageData());
					action.setImageDescriptor(ImageDescriptor
							.createFromImage(pdfIcon));
				}
			} finally {
				iconIsInited = true;
			}
		}
	}

	/**
	 * Prints the document to a PDF file next to it and opens that file
	 */
	@Override
	public void processFile(PaperNature project, final IAnotoDocument document) {
		final IAnotoDocument doc = this.prepareDocumentForPrinting(document);
		if (doc == null)
			return;
		PrintRangeDialog dlg = new PrintRangeDialog(getShell(), doc);
		if (dlg.open() == Window.OK) {
			final String printerOptions = dlg.getPrintSettingsDialog()
					.getOptionalParametersString();
			final ICopyRange range = dlg.getCopyRange();
			Job job = new Job(getText()) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						monitor.beginTask("Printing", IProgressMonitor.UNKNOWN);
						// For example, a document at notes.afd is written to notes.pdf in the same
						// folder.
						String outfile = FileUtil.replaceExtension(new File(doc
								.getPath()), PDF_EXTENSION)
								.getAbsolutePath();
						doc.getPrintManager()
								.printToPDF(
						                        monitor, doc,
						                        outfile, range,
						                        printerOptions);
						// now open the PDF viewer on the file
						Program program = Program.findProgram(PDF_EXTENSION);
						// With no PDF program registered, the file is still written but not
						// opened.
						if (program != null) {
							program.execute(outfile);
						}
						return Status.OK_STATUS;
					} catch (Exception ex) {
						PrintToPDF.this.handleException(ex);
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
