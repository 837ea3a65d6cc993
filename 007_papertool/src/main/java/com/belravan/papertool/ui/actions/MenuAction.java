package com.belravan.papertool.ui.actions;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * A base class for actions that are invoked from other menus.
 * 
 */
public abstract class MenuAction extends ErrorHandlerAction {

    private static final Logger log = Logger.getLogger(MenuAction.class);

	/**
	 * Override this method to perform this action on the particular opened document.
	 */
	public abstract void processFile(PaperNature nature, IAnotoDocument doc);
	
	
    /**
     * Run the action for each selected resource.
     * 
     * Resources outside of paper projects are skipped.
     */
    public void runSelection(ISelection selection) {
        // Any exception stops the remaining selection; it is logged and passed to handleException.
        log.method(this, selection);
    	try {
            if(selection instanceof IStructuredSelection) {
                IStructuredSelection struSel= (IStructuredSelection) selection;
                
                // Process each selected resource.
                for(Object resource : struSel) {
                	// Items that are not resources, resources outside paper projects, and
                	// resources without a file location are skipped silently.
                	if(resource instanceof IResource) {
                		IResource file = (IResource)resource;
                		IProject project = file.getProject();
                		if(project != null && PaperNature.hasPaperNature(project)) {
							PaperNature nature = PaperNature.create(project);
							IPath path = file.getLocation();
							if(path != null) {

								// Convert the file path to a string.
								String name = path.toFile().getAbsolutePath();

								// Each selected file is opened as its own document and handed to
								// processFile.
								IAnotoDocument document = AnotoDocumentFactory.getDefault().open(null, name, true, true, this);

								this.processFile(nature, document);
							}
                		}
                	}
                }
            }
		} catch (Exception e) {
            log.info("Exception caught: " + e);
            handleException(e);
		}
        
    }
}
