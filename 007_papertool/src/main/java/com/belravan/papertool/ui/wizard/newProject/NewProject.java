/*
 * Abstract new-project wizard that adds a common properties page, obtained from an overridable
 * factory method, and on finish builds an Eclipse project with a src folder holding a new
 * document. performFinish reads the page values first, then runs the creation in a forked,
 * cancelable container operation: create and open the project, set its nature, create and name the
 * document, let the subclass fill it through configureDocument, and save it. Unless cancelled it
 * then opens the document in an editor on the display thread and refreshes the workspace, and
 * finally switches perspective.
 */
package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.internal.ManifestHelper;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.editor.PathEditorInput;
import com.belravan.papertool.ui.resources.PapertoolMessages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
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

public abstract class NewProject extends BasicNewProjectResourceWizard {
	
	private final static String SRC_FOLDER_NAME = "src";

	private CommonProjectPropertiesPage projectPage;
	
	private IStructuredSelection selection;
	private IWorkbenchWindow workbenchWindow;

	@Override
	public void init (IWorkbench workbench, IStructuredSelection selection) {
		workbenchWindow = workbench.getActiveWorkbenchWindow();
		this.selection = selection;
		
		setWindowTitle(PapertoolMessages.getString("ProjectWizard.Title"));
		setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(NewProject.class, "sheet.gif"));
	}

	@Override
	public void addPages() {
		
		setNeedsProgressMonitor(true);
		// Subclasses override createCommonPropertiesPage to supply their own page type, and they
		// must keep calling this method so that the page exists before finish.
		projectPage = createCommonPropertiesPage();
		projectPage.init(selection);
		addPage(projectPage);
		
	}
	
	
	protected CommonProjectPropertiesPage createCommonPropertiesPage() {
		return new CommonProjectPropertiesPage();
	}
	
	public CommonProjectPropertiesPage getCommonPropertiesPage() {
		return projectPage;
	}
	
	
	protected abstract void configureDocument(IAnotoDocument afd, 
												IProgressMonitor pm) 
		throws IOException, Exception;
	
	
	
	
	@Override
	public boolean performFinish() {
		
		try {
			final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			// Captures the page's current widget values before they are read below and used by the
			// subclass.
			projectPage.updateUI();
			
			final String fileName = projectPage.getFileName();
			final String author = projectPage.getAuthor();
			final String afdTitle = projectPage.getAFDTitle();
			
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectPage.getProjectName());
			IPath p = Platform.getLocation();
			IPath path = new Path(projectPage.getProjectLocation());
			IPath location;
			// A location equal to the workspace location becomes null, which tells the project
			// description to use the default place.
			if (p.equals(path)) {
				// not assigned
				location = null;
			} else {
				// For example location "/home/u/papers" with name "Notes" gives
				// "/home/u/papers/Notes".
				location = path.append(projectPage.getProjectName());
			}
			
			
			final IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
			description.setLocation(location);
	
			
			// With fork set the runnable runs on a separate thread, so the UI is reached only
			// through asyncExec and through values read beforehand.
			getContainer().run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor pm) 
					throws InvocationTargetException, InterruptedException {
		
					IFolder src;
					IProject projFolder;
					
					pm.beginTask("Creating document", 4);
					try {
						
						// create Eclipse project
						project.create(description, new SubProgressMonitor(pm, 1));
						// Cancelling after the project is created throws
						// OperationCanceledException, which the catch below reports like any other
						// failure.
						if (pm.isCanceled()) {
							throw new OperationCanceledException();
						}
						project.open(new SubProgressMonitor(pm, 1));
						description.setNatureIds(new String[]{"com.belravan.papertool.core.PaperNature"});
						project.setDescription(description, pm);
						
						// create the source folder
						projFolder = project.getProject();
						src = projFolder.getFolder(SRC_FOLDER_NAME);
						src.create(false, true, null);
						
						// create AFD
						Path afdPath = new Path(src.getLocation().toOSString() + "/" + fileName);
						
						// The document file goes into src, named from the project name plus
						// ".afd".
						IAnotoDocument afd = AnotoDocumentFactory.getDefault().create(afdPath.toOSString(), false, null);
						
						// set some initial values
						pm.worked(1);
						afd.getInfo().setAuthor(author);
						afd.getInfo().setTitle(afdTitle);
						
						// set the manifest group name
						ManifestHelper.setGroupName(afd.getManifest(), afdTitle);
						pm.worked(1);
						
						// add the document content
						configureDocument(afd, new SubProgressMonitor(pm, 1));
						
						// write out the document data and close
						afd.save(new SubProgressMonitor(pm, 1));
						afd.dispose(null);

						
						// The editor is opened and the workspace refreshed only when the operation
						// was not cancelled. The editor is chosen by file name; if no default
						// editor matches, nothing is opened.
						if (!pm.isCanceled()) {
						
							// open the editor in the UI thread
							window.getShell().getDisplay().asyncExec(new Runnable() {
	
								@Override
								public void run() {
									
									IEditorDescriptor desc = window.getWorkbench().
										getEditorRegistry().getDefaultEditor(afdPath.toOSString());
									PathEditorInput input = new PathEditorInput(afdPath);
									if (desc != null) {
										try {
											window.getActivePage().openEditor(input, desc.getId());
										} catch (PartInitException pie) {
											ActionUtil.popupErrorMessage(pie);
										}
									}
								}

							});

							//
							// perform all post completion steps
							//
							projectPage.refreshWorkspace(new File(afd.getPath()), workbenchWindow);
						}
						
						
						
						
					} catch (Exception ex) {
						// Failures inside the operation are only shown to the user; the wizard
						// still finishes.
						ActionUtil.popupErrorMessage(ex);
						
					}
					
				}
			});
			
			// switch perspective
			updatePerspective();
			
		} catch (Exception e) {
			ActionUtil.popupErrorMessage(e);
		}
		// Always true, so the wizard closes even when creation failed.
		return true;
	}
	
	
	
	
	
	/*
	 * External helpers
	 */

	
	public static File getDefaultProjectFolder() {
		// A folder under the user's home; it differs from the RCP default the properties page
		// fills in.
		return new File(System.getProperty("user.home"), "My Documents/My Paper Projects");
	}
	
	

}
