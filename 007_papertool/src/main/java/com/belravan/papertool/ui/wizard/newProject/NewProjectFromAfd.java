/*
 * Wizard that turns an AFD file into a new PAPER project. init stores the active window, and
 * addPages builds the single selection page. performFinish reads that page's values on the UI
 * thread, then runs a forked, cancellable operation. The operation creates and opens the project,
 * sets the PAPER nature, makes a "src" folder and copies the AFD into it. It then opens the copy
 * in its default editor and refreshes the workspace. Failures are logged and shown to the user in
 * an error popup rather than passed to the caller.
 */
package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.editor.PathEditorInput;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * This class implements a wizard that creates a new PAPER project from an AFD file.
 */
public class NewProjectFromAfd extends BasicNewProjectResourceWizard {	
	private static final Logger log = Logger.getLogger(NewProjectFromAfd.class);
	
	private static final String SRC_FOLDER_NAME = "src"; //$NON-NLS-1$
	/**
	 * Active window captured in init; handed to the page's refreshWorkspace so the copied file can
	 * be selected and revealed there.
	 */
	private IWorkbenchWindow workbenchWindow;
	/**
	 * Set only in addPages, so performFinish depends on the pages having been added first.
	 */
	private NewProjectFromAfdSelectionPage projectPage;
	
	/**
	 * Create the wizard.
	 */
	public NewProjectFromAfd() {
		log.method(this);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		int methodEntry = log.methodEntry(this, workbench, selection);
		
		this.workbenchWindow = workbench.getActiveWorkbenchWindow();
		setWindowTitle(PapertoolMessages.getString("ProjectWizard.Title"));
		setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(NewProjectFromAfd.class, "sheet.gif")); //$NON-NLS-1$
		
		log.methodExit(methodEntry);
	}
	
	@Override
	public void addPages() {
		int methodEntry = log.methodEntry(this);
		
		projectPage = new NewProjectFromAfdSelectionPage();
		projectPage.init(selection);
		addPage(projectPage);
		
		log.methodExit(methodEntry);
	}
	
	@Override
	public boolean performFinish() {
		int methodEntry = log.methodEntry(this);
		
		try {
			final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			
			// Revalidate the page before reading its values
			projectPage.updateUI();

			// Widget text is read here, before the forked runnable starts, because SWT widgets may
			// only be touched from the UI thread. The copy is renamed after the project, so a
			// project "Map" gets "Map.afd".
			final String filename = projectPage.getFileName();
			final String afdImportFile = projectPage.getAfdImportFile();
			
			// Create a handle for the new project
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectPage.getProjectName());
			
			IPath p = Platform.getLocation();
			final IPath parent = new Path(projectPage.getProjectLocation());
			// A null location means the default workspace location. If the chosen parent is the
			// workspace root itself, the result is null; a parent of "C:/docs" with name "Map"
			// gives "C:/docs/Map".
			IPath projectLocation = p.equals(parent) ? null : parent.append(projectPage.getProjectName());

			final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
			
			description.setLocation(projectLocation);
			
			// The first true forks the work off the UI thread; the second lets the user cancel
			// from the progress dialog.
			getContainer().run(true, true, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Creating document", 4); //$NON-NLS-1$
					try {
						project.create(description, new SubProgressMonitor(monitor, 1));
						
						// A cancel here leaves the already created project in place; the exception
						// is caught by the catch below and reported like any other error.
						if (monitor.isCanceled()) {
							throw new OperationCanceledException();
						}
						
						project.open(new SubProgressMonitor(monitor, 1));
						// Convert the project to a PAPER project instead of a normal project
						description.setNatureIds(new String[] { "com.belravan.papertool.core.PaperNature" }); //$NON-NLS-1$
						project.setDescription(description, monitor);
						
						IFolder folder = project.getProject().getFolder(SRC_FOLDER_NAME);
						// A folder handle can report its location before the folder exists, which
						// is why this path can be built before the create call below.
						String absoluteFileName = folder.getLocation().toOSString() + "/" + filename; //$NON-NLS-1$
						
						log.info("Creating project " + absoluteFileName + " from " + afdImportFile); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						folder.create(false, true, null);
						final Path path = new Path(absoluteFileName);
						
						try {
							FileUtil.copy(new NullProgressMonitor(), new File(afdImportFile), new File(absoluteFileName));
						} 
						catch (IOException e1) {
							// A failed copy is logged and passed on, so the editor launch and
							// workspace refresh are skipped.
							log.error("Error copying AFD.  " + e1.getMessage()); //$NON-NLS-1$
							// Rethrowing jumps to the enclosing catch, so the editor launch and
							// the workspace refresh are both skipped.
							throw e1;
						}

						// Launch the editor
						window.getShell().getDisplay().asyncExec(new Runnable() {
		                    public void run() {
	                    		IEditorDescriptor desc = window.getWorkbench().getEditorRegistry().getDefaultEditor(path.toOSString());
	            				PathEditorInput input = new PathEditorInput(path); 
	                    		
	            				// If no default editor is registered for the file name, nothing is
	            				// opened and no message is shown.
	            				if (desc != null) {
		            				try {
		            					window.getActivePage().openEditor(input, desc.getId());
		            				} 
		            				catch (PartInitException e2) {
					        			log.error("Error opening AFD.  " + e2.getMessage()); //$NON-NLS-1$
					        			ActionUtil.popupErrorMessage(e2);
		            				}
		            			}
		                    }
		                });
						// End launch editor
						
						projectPage.refreshWorkspace(new File(absoluteFileName), workbenchWindow);
					} 
					catch (Exception e) {
						log.error("Error creating project.  " + e.getMessage()); //$NON-NLS-1$
						ActionUtil.popupErrorMessage(e);
					}
				}
			});
			
			// Runs after the forked operation has returned, even when that operation reported an
			// error itself.
			updatePerspective();
		} 
		catch (Exception e) {
			// Catches failures from starting or interrupting the operation, such as
			// InvocationTargetException or InterruptedException.
			log.error("Error creating project.  " + e.getMessage()); //$NON-NLS-1$
			ActionUtil.popupErrorMessage(e);
		}
					
		return log.methodExit(methodEntry, true);
	}

	/**
	 * Empty hook that takes a document and a monitor; nothing in this class calls it.
	 */
	protected void configureDocument(IAnotoDocument dda, IProgressMonitor monitor) throws IOException, Exception { }
}
