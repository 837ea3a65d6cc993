/*
 * Base for actions in the workbench window. It takes its window from init, runs in monitor mode,
 * and falls back to the active editor's project when the selection held no penlet project.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.part.FileEditorInput;

public abstract class AbstractWorkbenchWindowAction extends AbstractAction implements IWorkbenchWindowActionDelegate {
    private static final Logger log = Logger.getLogger(AbstractWorkbenchWindowAction.class);
    
    public AbstractWorkbenchWindowAction() {
        log.method();
        // Monitor mode makes run call doit once and run the returned runnable in a progress
        // dialog, instead of calling doit per project.
        useMonitor = true;
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        log.method(window);
        this.window = window;
    }
    
    protected void findActiveProjects() throws CoreException {
        int id = log.methodEntry();
        // Used only when selectionChanged found nothing. If the editor is not file-based or its
        // project has no penlet nature, the list stays empty and run shows the no-project error.
        if (projects.size() == 0) {
            IEditorPart editor = window.getActivePage().getActiveEditor();
            if (editor != null && editor.getEditorInput() instanceof FileEditorInput) {
                IProject project = ((FileEditorInput) editor.getEditorInput()).getFile().getProject();
                if (PenletProject.hasPenletNature(project)) {
                    projects.add(PenletProject.create(project));
                }
            }
        }
        super.findActiveProjects();
        log.methodExit(id);
    }
}
