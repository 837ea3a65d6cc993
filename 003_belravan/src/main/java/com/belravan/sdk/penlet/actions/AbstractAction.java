/*
 * Base for actions that act on the penlet projects in the current selection. selectionChanged
 * rebuilds the projects list and hooks the shared double-click listener onto the Package Explorer
 * and Project Explorer. run then lets subclasses add projects through findActiveProjects and
 * checks the count against supportsMany. It then either calls doit once per project or, when
 * useMonitor is set, calls doit once and runs the returned runnable in a PenMonitorDialog.
 * AntAction is such a runnable: it runs build.xml targets, then deploys or undeploys, then
 * refreshes the penlet view. DoubleClickListener opens a double-clicked penlet project's penlet
 * class source.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.ActionMessages;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;
import com.belravan.sdk.penlet.ui.views.PenletView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.part.FileEditorInput;

public abstract class AbstractAction {
    private static Logger log = Logger.getLogger(AbstractAction.class);
    
    /**
     * Static, so these flags are shared by every action. They are cleared on each selection change,
     * and adding the listener again to a viewer that already has it has no effect.
     */
    private static boolean addDoubleClickOnPackageExplorer = false;
    private static boolean addDoubleClickOnProjectExplorer = false;
    
    /**
     * Window-action subclasses set this in init. View actions get it from the fallback in run,
     * which takes the active workbench window. AntAction uses its shell for the open-view error
     * dialog.
     */
    protected IWorkbenchWindow window = null;
    /**
     * The penlet projects the next run acts on. selectionChanged and findActiveProjects fill it,
     * and AntAction iterates all of it rather than using the single project passed to doit.
     */
    protected List<PenletProject> projects = new ArrayList<PenletProject>();
    /**
     * When false, run shows an error instead of acting if more than one penlet project is
     * selected.
     */
    protected boolean supportsMany = true;
    /**
     * Chooses the mode of run. False calls doit for each project and ignores its result; true
     * calls doit once and shows the returned runnable in a progress dialog.
     */
    protected boolean useMonitor = false;
    
    public AbstractAction() {
        log.method();
    }
    
    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(final IAction action, ISelection selection) {
        int id = log.methodEntry(action, selection);
        
        // add the double click listener to the Package Explorer and Project Explorer views
        addDoubleClickOnPackageExplorer = false;
        addDoubleClickOnProjectExplorer = false;
        // Both flags were just cleared, so the open views are scanned on each selection change.
        // Within one scan the flags keep each explorer kind from being hooked twice.
        if (!addDoubleClickOnPackageExplorer || !addDoubleClickOnProjectExplorer) {
            IViewPart view;
            // Only views on the active page of the active window are examined. getView(false) does
            // not create a view that has not been restored, so a null result is skipped and that
            // explorer goes unhooked for this pass.
            for (IViewReference ref: Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
                if (!addDoubleClickOnPackageExplorer  && ref.getId().equals("org.eclipse.jdt.ui.PackageExplorer")) {
                    view = (PackageExplorerPart) ref.getView(false);
                    if (view != null) {
                        ((PackageExplorerPart) view).getTreeViewer().addDoubleClickListener(DoubleClickListener.getSingleton());
                        addDoubleClickOnPackageExplorer = true;
                    }
                }
                
                if (!addDoubleClickOnProjectExplorer  && ref.getId().equals("org.eclipse.ui.navigator.ProjectExplorer")) {
                	view = (ProjectExplorer) ref.getView(false);
                    if (view != null) {
                        ((ProjectExplorer) view).getCommonViewer().addDoubleClickListener(DoubleClickListener.getSingleton());
                        addDoubleClickOnProjectExplorer = true;
                    }
                }
            }
        }
		        
        // Rebuilt on every selection change, and items outside penlet projects are ignored.
        // Each penlet project is added once, however many of its items are selected.
        projects.clear();
        try {
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection iss = (IStructuredSelection) selection;
                for (Object o: iss) {
                    if (o instanceof IJavaProject) {
                        IJavaProject jf = (IJavaProject) o;
                        if (PenletProject.hasPenletNature(jf) && !containsProject(jf.getProject())) {
                            projects.add(PenletProject.create(jf.getProject()));
                        }
                    } else if (o instanceof IResource){
                        IProject project = ((IResource) o).getProject();
                        if (PenletProject.hasPenletNature(project) && !containsProject(project)) {
                            projects.add(PenletProject.create(project));
                        }
                    }
                }
            }
        } catch (CoreException e) {
            // A CoreException stops the scan, so projects keeps only the entries added before the
            // failure.
            Activator.implementationError("processingSelection", e);
        }
        log.methodExit(id);
    }
    
    /**
     * Linear scan that compares the underlying IProject objects with equals. selectionChanged uses
     * it so that several selected items from one project add that project once.
     */
    private boolean containsProject(IProject project) {
        for (PenletProject p: projects) {
            if (p.getProject().equals(project)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Joins the project names in list order with ", ". For example, projects A then B give "A, B",
     * and an empty list gives an empty string. The elements are read through the PenletNature
     * interface.
     */
    protected String projectNames() {
        int id = log.methodEntry();
        StringBuilder sb = new StringBuilder();
        for (PenletNature project: projects) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(project.getProject().getName());
        }
        return log.methodExit(id, sb.toString());
    }
    
    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        int id = log.methodEntry(action);
        try {
            IRunnableWithProgress runnable;
            if (window == null) {
                window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            }
            // Hook called after the selection is known. The base version adds nothing; the
            // workbench-window subclass uses it to fall back to the active editor's project.
            findActiveProjects();
            // The count checks run before any doit call. Zero projects, or more than one when
            // supportsMany is false, shows an error dialog and nothing is run.
            if (projects.size() == 0) {
                Activator.errorDialog("ProjectSelectionError.noProjectSelected");
            } else if (!supportsMany && projects.size() > 1) {
                Activator.errorDialog("ProjectSelectionError.tooManyProjectsSelected");
            } else {
                if (!useMonitor) {
                    for (PenletProject nature: projects) {
                        doit(nature);
                    }
                } else {
                    // Passes the project only when exactly one is selected and null otherwise, so
                    // the runnable must read projects itself, as AntAction does. A null result
                    // means doit already did its work, and no dialog is shown.
                    runnable = doit((projects.size() == 1) ? projects.get(0) : null);
                    if (runnable != null) {
                        new PenMonitorDialog(window.getShell()).run(false, true, runnable);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Cancelling the progress dialog is only printed; no error dialog is shown.
            e.printStackTrace();
        } catch (Exception e) {
            Activator.implementationError("processingSelection", e);
        }
        log.methodExit(id);
    }

    public void dispose() {
        log.method();
        projects = null;
    }

    /**
     * The base version does nothing. Subclasses override it to add projects when the selection
     * yielded none.
     */
    protected void findActiveProjects() throws CoreException {
    }
    
    /**
     * In the default mode the result is ignored, and in monitor mode a non-null result is run with
     * progress. The argument is null when several projects are selected in monitor mode.
     */
    protected abstract IRunnableWithProgress doit(PenletProject project);
    
    /**
     * Progress runnable that handles every project in the outer projects list. For each one it
     * runs the optional Ant targets, then the deploy or undeploy step chosen by action; afterwards
     * it can refresh the view. action also builds the message keys, so "deploy" reads
     * "deployStartMessage", "deployProgressMessage" and "deployVerifyMessage".
     */
    class AntAction implements IRunnableWithProgress {
        private String action;
        private String target[];
        private boolean refreshView;
        
        /**
         * Single-target form. A null target still gives a one-element array, and its null first
         * entry means no Ant run.
         */
        public AntAction(String action, String target, boolean refreshView) {
            this.action = action;
            this.target = new String[] {
                target
            };
            this.refreshView = refreshView;
        }

        /**
         * Varargs form. A null or empty target list, or a null first target, means no Ant run.
         */
        public AntAction(String action, boolean refreshView, String... target) {
            log.method(action, target, refreshView);
            this.action = action;
            this.target = target;
            this.refreshView = refreshView;
        }
        
        /**
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
         */
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            int id = log.methodEntry(monitor);
            // Allows 20 units per project when targets run and 10 when they don't, plus 10 for the
            // refresh. For example, two projects with targets and refreshView give 2*20+10 = 50.
            int total = projects.size() * ((target == null || target.length == 0 || target[0] == null) ? 10 : 20);
            total += refreshView ? 10 : 0;
            
            // main action
            monitor.beginTask(ActionMessages.getString(action + "StartMessage"), total);
            boolean atLeastOne = false;
            for (int i = 0; i < projects.size(); i++) {
                PenletProject penletProject = projects.get(i);
                IProject project = penletProject.getProject();
                
                monitor.subTask(ActionMessages.getString(action + "ProgressMessage", penletProject.getProject().getName()));
                
                try {
                    // Uses the same test as the work total. Without targets the project goes
                    // straight to the deploy or undeploy step.
                    if (target != null && target.length != 0 && target[0] != null) {
                        IFile buildFile = project.getFile("build.xml");
                        
                        // ant does not use eclipse variables
                        Activator.updateBuildProperties(project);
                        
                        AntRunner runner = new AntRunner();
                        // Ant reads build.xml from disk, so the workspace file is turned into an
                        // operating-system path.
                        runner.setBuildFileLocation(buildFile.getRawLocation().toOSString());
                        runner.setExecutionTargets(target);
                        run(monitor, runner, penletProject);
                        // Refreshes the whole project tree so that files Ant changed on disk are
                        // seen by the workspace before the next step.
                        project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
                    }
                    
                    // Deploy installs the JAR at getJarPathname, resolved inside the project,
                    // under the app name through the penlet view. Undeploy removes by the app.name
                    // and app.penlet.class properties. Any other action stops after Ant.
                    if (action.equals("deploy")) {
                        String name = penletProject.getAppName();
                        IFile jar = project.getFile(penletProject.getJarPathname());
                        PenletView
                            .showPenletView()
                            .newInstallAction(name, jar.getRawLocation().toOSString(), false)
                            .run(monitor);
                    } else if (action.equals("undeploy")) {
                        String name = penletProject.getPenletProperty(PenletNature.APP_NAME);
                        String clazz = penletProject.getPenletProperty(PenletNature.CLASS_NAME);
                        PenletView
                            .showPenletView()
                            .newUninstallAction(name, clazz)
                            .run(monitor);
                    }
                    // Set only when a project finishes without an exception. If every project
                    // failed, the verify refresh below is skipped.
                    atLeastOne = true;
                } catch (Exception e) {
                    // A message of exactly "ERROR_MARKER" suppresses the dialog but is still
                    // logged. Any other failure shows a per-project error, and the loop goes on
                    // with the next project.
                    if (!"ERROR_MARKER".equals(e.getMessage())) {
                        Activator.errorDialog("Error." + action + "ActionFailed", e, project.getName());
                    }
                    log.methodException(id, e);
                }
            }
            
            if (refreshView && atLeastOne) {
                // verify
                monitor.subTask(ActionMessages.getString(action + "VerifyMessage"));
                try {
                    PenletView.showPenletView()
                        .refresh(monitor, true);
                } catch (PartInitException e) {
                    // Reached when the penlet view cannot be opened for the refresh. The dialog
                    // uses the shell of window, which run sets before any runnable executes.
                    MessageDialog.openError(
                        window.getShell(),
                        ActionMessages.getString("PenOpenErrorTitle"),
                        ActionMessages.getString("PenOpenErrorMessage")
                    );
                    log.methodException(id, e);
                }
            }
            
            monitor.done();
            
            log.methodExit(id);
        }
        
        /**
         * Runs the prepared Ant build in the calling thread and then reports 10 units of work. Ant
         * failures surface as exceptions to the per-project handler in the loop above.
         */
        public void run(IProgressMonitor monitor, AntRunner runner, PenletProject nature) throws CoreException {
            int id = log.methodEntry(monitor, runner, nature);
            runner.run();
            monitor.worked(10);
            log.methodExit(id);
        }
    }
    
    /**
     * Lazily created by getSingleton. The private constructor throws if an instance already
     * exists, so both explorer viewers share one listener object.
     */
    static class DoubleClickListener implements IDoubleClickListener {
        static DoubleClickListener singleton = null;
        
        public static DoubleClickListener getSingleton() {
            if (singleton == null) {
                singleton = new DoubleClickListener();
            }
            return singleton;
        }

        private DoubleClickListener() {
            if (singleton != null) {
                throw new RuntimeException("cannot initiate, this is a singleton class and has been initiated already");
            }
        }


        /**
         * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(DoubleClickEvent)
         */
        public void doubleClick(DoubleClickEvent event) {
            ISelection selection = event.getSelection();
            try {
                PenletProject project;
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection iss = (IStructuredSelection) selection;
                    for (Object o: iss) {
                        project = null;
                        if (o instanceof IJavaProject) {
                            IJavaProject jf = (IJavaProject) o;
                            if (PenletProject.hasPenletNature(jf)) {
                                project = PenletProject.create(jf.getProject());
                            }
                        } else if (o instanceof IResource){
                            IProject temp = ((IResource) o).getProject();
                            if (PenletProject.hasPenletNature(temp)) {
                                project = PenletProject.create(temp);
                            }
                        }
                        // For each selected item in a penlet project, opens that project's penlet
                        // class source in the Java editor. For example, class a.b.Main opens
                        // a/b/Main.java in the source folder, and MATCH_INPUT | MATCH_ID reuses an
                        // editor already open on that file.
                        if (project != null) {
                            String clazz = project.getPenletClass();
                            IFolder sourceDir = project.getSourceFolder();
                            // A missing class name or source folder returns from the whole
                            // handler, so later items in the same selection are not opened.
                            if (clazz == null) return;
                            if (sourceDir == null) return;
                            
                            String path = clazz.replace('.', '/') + ".java";
                            FileEditorInput input = new FileEditorInput(sourceDir.getFile(path));
                            PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow()
                                .getActivePage()
                                .openEditor(input, "org.eclipse.jdt.ui.CompilationUnitEditor", true, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
                        }
                    }
                }
            } catch (CoreException e) {
                // Failures while checking the nature, creating the project or opening the editor
                // are reported as implementation errors.
                Activator.implementationError("processingSelection", e);
            }
        }
    }
}
