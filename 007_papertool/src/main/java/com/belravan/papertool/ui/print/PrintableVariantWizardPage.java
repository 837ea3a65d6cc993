/*
 * Places a PrintableVariantControl as the content of the printable-variant wizard page.
 * setDocument must run before createControl, because createControl hands the project and document
 * to the control. getImagePath and createPrintableVersion delegate to that control, so both need
 * createControl to have run first.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.ui.PrintableVariantControl;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PrintableVariantWizardPage extends WizardPage {

	private PrintableVariantControl printable;
	private IAnotoDocument document;
	private PaperNature project;

	public String getImagePath() {
		return printable.getImagePath();
	}
	
	protected PrintableVariantWizardPage(String pageName) {
		super(pageName);
		setTitle("Expanded Version");	
		setDescription("Create the expanded version of this document");
	}

	public void createControl(final Composite parent) {
		printable = new PrintableVariantControl(parent,SWT.NONE);
		try {
			printable.setDocument(project,document);
		} catch (CoreException e) {
			// A CoreException from loading the document into the control is only printed, and the
			// control is still installed as the page.
			e.printStackTrace();
		}
		setControl(printable);
	}

	public void setDocument(PaperNature project, IAnotoDocument document) {
		this.project = project;
		this.document = document;
	}

	public IAnotoDocument createPrintableVersion(IProgressMonitor monitor, IAnotoDocument document, String imagePath) throws IOException, IllegalLicenseException {
		// Hands on the monitor it was given, so the wizard's runnable shows the control's
		// progress.
		return printable.createPrintableVersion(monitor, document, imagePath);
	}

}
