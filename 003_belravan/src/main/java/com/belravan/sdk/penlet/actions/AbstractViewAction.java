/*
 * Base for actions contributed to a view. init stores the view's shell, which subclasses use as
 * the parent for their dialogs. It keeps the inherited default mode, so run calls doit once per
 * selected project.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public abstract class AbstractViewAction extends AbstractAction implements IViewActionDelegate {
    private static final Logger log = Logger.getLogger(AbstractViewAction.class);
    
    protected Shell shell;
    
    public AbstractViewAction() {
        log.method();
    }

    /**
     * @see org.eclipse.ui.IViewActionDelegate#init(IViewPart)
     */
    public void init(IViewPart view) {
        int id = log.methodEntry(view);
        shell = view.getViewSite().getShell();
        log.methodExit(id);
    }
}
