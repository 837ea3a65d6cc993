/*
 * An action that opens PrintableVariantWizard for the selected document in a wizard dialog. It
 * then refreshes the project's output folder so that generated files show in the workspace. A
 * failed refresh is handled and does not stop the action.
 */
package com.belravan.papertool.ui.print;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Launches the PrintableVariantWizard.
 * 
 */
public class GenerateExpandedDocument extends PrintAction implements
        IWorkbenchWindowActionDelegate {

    public static final String ID = "com.belravan.papertool.ui.print.GenerateExpandedDocument";
    public static final String LABEL = "Generate Expanded...";
    
    /**
     * Constructor
     */
    public GenerateExpandedDocument() {
    }
    
    
    public GenerateExpandedDocument(IWorkbenchPart part) {
        setText(LABEL);
        setId(ID);
        super.init(part.getSite().getWorkbenchWindow());
    }
    
    
    /**
     * @see com.belravan.papertool.ui.print.PrintAction#getErrorId()
     */
    protected String getErrorId() {
        return "generateExpanded";
    }
    
    /**
     * This method launches the expanded document wizard.
     */
    public void processFile(PaperNature project, IAnotoDocument doc) {
        // The wizard needs both the project and the document before the dialog opens.
        PrintableVariantWizard wizard = new PrintableVariantWizard();
        wizard.setDocument(project, doc);

        WizardDialog dialog = new WizardDialog(getShell(), wizard);

        // getPrintableDocument is only called when the user finishes with OK.
        if (dialog.open() == Window.OK) {
            wizard.getPrintableDocument();
        }
        
        try {
            // The refresh runs whether the wizard was finished or cancelled.
            project.getOutputFolder(null, PaperNature.FileType.OUTPUT).refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
            // Keep going.
            handleException(e);
        }
    }
}
