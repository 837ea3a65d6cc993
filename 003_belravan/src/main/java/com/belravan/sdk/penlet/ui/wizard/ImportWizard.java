package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportWizard extends Wizard implements IImportWizard{

	private static final Logger log = Logger.getLogger(ImportWizard.class);
	
	private ImportPage mainPage;
	
	private IStructuredSelection selection;
	
	/**
     * Constructor.
     */
    public ImportWizard() {
        super();
        log.method();
    }

    /**
     * <code>IWizard</code> override to add our pages.
     * <p>This method is called before createPageControls() of this wizard's pages.
     * </p>
     */
    public void addPages() {
        int n = log.methodEntry();
    	super.addPages();
        // selection is set by init, which the workbench calls before addPages.
        mainPage = new ImportPage(WizardMessages.getString("ImportPage.Title"), selection);
        addPage(mainPage);
        log.methodExit(n);
    }
        
    /**
     * <code>IWizard</code> override to create the imported projects.
     * @return The result of the page's project creation.
     */
    public boolean performFinish() {
    	int n = log.methodEntry();
        // The result comes from createProjects, which returns true in every case.
        return log.methodExit(n,this.mainPage.createProjects());
    }

    /**
     * <code>IWizard</code> override to receive notification that the wizard has been cancelled.
     */
    public boolean performCancel() {
    	int n = log.methodEntry();
        mainPage.performCancel();
        // Always true, so cancelling always closes the wizard after the page's hook runs.
        return log.methodExit(n,true);
    }

    /**
	 * Standard init method for <code>IWorkbenchWizard</code>s.
	 * 
	 * @param workbench
	 *            Workbench which initiated this wizard.
	 * @param selection
	 *            Current workbench selection. Will be an instance of
	 *            <code>IStructuredSelection</code> possibly empty.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		int n = log.methodEntry(workbench, selection);
		this.selection = selection;
		setWindowTitle(WizardMessages.getString("ImportWizard.Title"));
		// The image is loaded relative to the ProjectWizard class, not this one.
		setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(ProjectWizard.class,"sheet.gif"));
		log.methodExit(n);
	}
}
