/*
 * Runs a one-page wizard that builds a printable variant of a document. setDocument must be called
 * before the pages are added, because addPages passes the project and document on to the page.
 * performFinish takes the page's image path and then has the page build the variant inside a
 * forked, cancellable runnable. It keeps the result for getPrintableDocument and sends any failure
 * to the shared error handler.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class PrintableVariantWizard extends Wizard  {

	private IAnotoDocument document;
	private PrintableVariantWizardPage printablePage;
	private IAnotoDocument printableDocument;
	String cropImagePath;
	PaperNature project;
	
	public PrintableVariantWizard() {
		super();
		// Gives getContainer().run in performFinish a progress monitor to show.
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {		
		printablePage = new PrintableVariantWizardPage("printable");
		printablePage.setDocument(project,document);
		addPage(printablePage);	
	}
	
	public void setDocument(PaperNature project, IAnotoDocument document){
		this.document = document;
		this.project = project;
	}
	
	public IAnotoDocument getPrintableDocument(){
		return printableDocument;
	}
	
	@Override
	public boolean performFinish() {
		try {
			// Read here, before the runnable is forked off the UI thread.
			cropImagePath = printablePage.getImagePath();
			getContainer().run(true, true, new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
						try {
							printableDocument = printablePage.createPrintableVersion(monitor,document, cropImagePath);
						} catch (Exception e) {
							throw new InvocationTargetException(e);
						}
				}});
		} catch (Throwable e) {
			// Unwraps the exception thrown inside the runnable so the handler receives the
			// original cause.
			if (e instanceof InvocationTargetException) {
				e = ((InvocationTargetException)e).getTargetException();
			}
			ErrorHandlerActivator.getDefault().getErrorHandler().handleError("com.belravan.papertool.ui:printable",e);
		}
		// Returns true even after a reported failure, so the wizard closes either way and
		// printableDocument keeps its previous value.
		return true;
	}
}
