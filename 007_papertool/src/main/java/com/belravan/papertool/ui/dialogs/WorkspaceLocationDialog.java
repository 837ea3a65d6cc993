/*
 * Tree selection dialog over the Eclipse workspace that shows open projects and their folders but
 * no files. open sets the workspace as input each time. getSelectedResource returns the first
 * chosen resource, or null when nothing was chosen. The nested content provider is built with
 * closed projects hidden; it lists the open projects at the root and the non-file members of any
 * accessible container.
 */
package com.belravan.papertool.ui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class WorkspaceLocationDialog extends ElementTreeSelectionDialog {

    public WorkspaceLocationDialog( Shell parent ){
        // Passing false hides closed projects at the workspace root.
        super( parent, WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider(), new ContainerContentProvider(false) );       
    }

    public int open(){
        setInput( ResourcesPlugin.getWorkspace() );

        return super.open();    
    }
    /**
     * getResult is null after a cancel and can be empty, and both cases give null here.
     */
    public IResource getSelectedResource(){
        Object[] o = getResult();
        if( o != null && o.length > 0 ){
            return (IResource)o[0];
        }
        return null;
    }

    static class ContainerContentProvider implements ITreeContentProvider {

        /**
         * The true default never survives, because the constructor always overwrites it.
         */
        private boolean showClosedProjects = true;

        public ContainerContentProvider(boolean closedProjects) {
            showClosedProjects(closedProjects);
        }

        public void dispose() {
        }

        /**
         * For the workspace this returns projects, filtered to open ones when closed projects are
         * hidden. For an accessible container it returns its non-file members. Anything else gets
         * an empty array.
         */
        public Object[] getChildren(Object element) {
            if (element instanceof IWorkspace) {
                // check if closed projects should be shown
                IProject[] allProjects = ((IWorkspace) element).getRoot().getProjects();
                if (showClosedProjects)
                    return allProjects;

                ArrayList accessibleProjects = new ArrayList();
                for (int i = 0; i < allProjects.length; i++) {
                    if (allProjects[i].isOpen()) {
                        accessibleProjects.add(allProjects[i]);
                    }
                }
                return accessibleProjects.toArray();
            }

            if (element instanceof IContainer) {
                IContainer container = (IContainer) element;
                // Accessibility is checked first because members throws CoreException for a
                // container that does not exist or is closed. If it still throws, the code falls
                // through to the empty array.
                if (container.isAccessible()) {
                    try {
                        List children = new ArrayList();
                        IResource[] members = container.members();
                        for (int i = 0; i < members.length; i++) {
                            // Skipping files means a folder that holds only files shows up as a
                            // leaf.
                            if (members[i].getType() != IResource.FILE) {
                                children.add(members[i]);
                            }
                        }
                        return children.toArray();
                    }
                    catch (CoreException e) {
                        // this should never happen because we call #isAccessible before invoking #members
                    }
                }
            }
            return new Object[0];
        }

        /**
         * The root elements are just the children of the workspace input.
         */
        public Object[] getElements(Object element) {
            return getChildren(element);
        }

        public Object getParent(Object element) {
            if (element instanceof IResource) {
                return ((IResource) element).getParent();
            }
            return null;
        }

        /**
         * Each call builds the full child list, so whether an expand arrow appears depends on the
         * same filtering as getChildren.
         */
        public boolean hasChildren(Object element) {
            return getChildren(element).length > 0;
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

        public void showClosedProjects(boolean show) {
            showClosedProjects = show;
        }
    }
}
