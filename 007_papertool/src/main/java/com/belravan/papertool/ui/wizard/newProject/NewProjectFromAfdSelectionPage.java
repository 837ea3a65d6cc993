package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.ui.TextFieldButton;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.sdk.common.Util;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * A wizard page to allow users to specify a name for a new project, and to
 * choose its location.
 */
class NewProjectFromAfdSelectionPage extends WizardPage {
	private static final String AFD_EXTENSION = ".afd";
	// these fields are used to keep track of the dialog's state
	private Text projectName;
    private Text projectLocation;
    private Text afdLocation;

    // the listener for notifying the user
    private Listener listener;
    
    protected NewProjectFromAfdSelectionPage() {
        super(PapertoolMessages.getString("ProjectFromAfdPage.Title")); //$NON-NLS-1$
        setTitle(PapertoolMessages.getString("ProjectFromAfdPage.Title")); //$NON-NLS-1$
        setDescription(PapertoolMessages.getString("ProjectFromAfdPage.Description")); //$NON-NLS-1$
    }

    public void createControl(Composite parent) {
    	// Notify the user when something changes
        listener = new Listener() {
        	public void handleEvent(Event event) { verifyPage(); }
        };

        // Create the basic page, with the number of columns specified by the subclass        
        Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(getNumberOfColumns(), false);
		layout.verticalSpacing = 5;
		composite.setLayout(layout);
		GridData gd = createDialogLayoutData(getNumberOfColumns() - 1);
		
		// Project name
		Label label = new Label(composite, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.projectLabel"));
		label.setFont(parent.getFont());

		projectName = new Text(composite, SWT.BORDER);
		projectName.setLayoutData(gd);
		projectName.setFont(parent.getFont());
		projectName.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) { verifyPage(); }
        });
		projectName.setFocus();

		// Project location
        label = new Label(composite, SWT.NONE);
        label.setText(PapertoolMessages.getString("ProjectPage.locationLabel")); //$NON-NLS-1$

        projectLocation = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
    	// Default the project location to be in the "My Paper Projects" directory if running as RCP, 
    	// otherwise set it to be the workspace as usual. 
		if (CoreActivator.runningAsRCP()) {
			// Under RCP the default parent is "My Paper Projects" in the user's home directory;
			// otherwise it is the workspace root, which makes the wizard use the default location.
			File defaultProjectDirectory = new File(System.getProperty("user.home"), "My Paper Projects");
			projectLocation.setText(defaultProjectDirectory.toString());
		}
		else {
			projectLocation.setText(Platform.getLocation().toOSString());
		}
        projectLocation.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 2, 1));
        projectLocation.addListener(SWT.Modify, listener);

        // Project location button
        TextFieldButton locationButton = new TextFieldButton(SWT.PUSH, "ProjectPage.locationButton") { //$NON-NLS-1$
			@Override
			protected String buttonPressed() {
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.NONE);
				dialog.setFilterPath(projectLocation.getText());
				return dialog.open();
			}
        };
        locationButton.assignTextField(projectLocation);
        locationButton.createButton(composite);
		
		// AFD location

        label = new Label(composite, SWT.NONE);
        label.setText(PapertoolMessages.getString("ProjectFromAfdPage.AfdLocationLabel"));

        afdLocation = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        afdLocation.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 2, 1));
        afdLocation.addListener(SWT.Modify, listener);     
        
        // AFD location button
        TextFieldButton afdButton = new TextFieldButton(SWT.PUSH, "ProjectPage.locationButton") { //$NON-NLS-1$
			@Override
			protected String buttonPressed() {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
				fileDialog.setText(PapertoolMessages.getString("ProjectFromAfdPage.AfdFileDialogTitle"));

			    // Filter out all files except for AFDs
			    String[] filterExtensions = new String[] {"*.afd"};
			    fileDialog.setFilterExtensions(filterExtensions);
			    String[] filterNames = new String[] {"AFD file (*.afd)"};
			    fileDialog.setFilterNames(filterNames);
			    
			    // Retrieve the file name
			    String selectedFile = fileDialog.open();
				// Cancelling the dialog clears the AFD field, so validation reports the import
				// file as missing.
				if (selectedFile == null) {
					selectedFile = new String("");
				}
				afdLocation.setText(selectedFile);
				
				// Default project name to AFD file name
				if (getProjectName().length() == 0) {
					String defaultProjectName = getAfdName();
					if (defaultProjectName.endsWith("_pen")) {
						defaultProjectName = defaultProjectName.substring(0, defaultProjectName.length() - 4);
					}
					projectName.setText(defaultProjectName);
				}
			    
			    return selectedFile;
			}
        };
        afdButton.assignTextField(afdLocation);
        afdButton.createButton(composite);

		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		gd = new GridData();
	    gd.horizontalSpan = 2;
	    gd.grabExcessHorizontalSpace = true;
	    gd.horizontalAlignment = GridData.FILL;

	    // Allow the subclass to add additional controls
		addControlsToCommonPropertiesPage(composite);
	
	    setControl(composite);
	    // Validated once before the page is shown, so Finish stays disabled until a name and an
	    // AFD are given.
	    verifyPage();	    
	    updateUI();	    
	}
	
    /**
     * Returns the number of columns consumed by the controls on the wizard page.
     * <p>This implementation returns four.
     * Subclasses should override if this is not the case.
     * 
     * @return the number of columns consumed by the controls on the wizard page
     */
    protected int getNumberOfColumns() {
    	// Label, a text field spanning two columns, and a button make up one row; the project name
    	// field spans three (4 - 1) because it has no button.
    	return 4;
    }    

    protected void addControlsToCommonPropertiesPage(Composite parent) { }
    
    protected void updateUI() {
    	verifyPage();
    }

	private GridData createDialogLayoutData(int horizontalSpan) {
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = horizontalSpan;
		return gd;
	}
	
	public void init(ISelection selection) {

	}
    
	protected void verifyPage() {
		verifyPage(null);
	}
	
	protected void verifyPage(String msg) {
		msg = validate(msg);
        // A null message marks the page complete and clears any earlier error.
        setPageComplete(msg == null);
        setErrorMessage(msg);
	}
	
    
	/**
	 * Checks run in order and the first failure is returned. If all pass, the incoming msg is
	 * returned unchanged, which is null when called from verifyPage().
	 */
	protected String validate(String msg) {
        String name = getProjectName();
        if (name.length() == 0) {
            msg = PapertoolMessages.getString("ProjectPage.ErrorProjectName"); //$NON-NLS-1$
            return msg;
        }        
       
        try {
        	Util.validateIdentifier(name);
        } catch (IllegalArgumentException ile) {
        	msg = PapertoolMessages.getString("ProjectPage.ErrorIllegalProjectName");
        	return msg;
        }
        
        // Make sure this isn't going to clobber another existing project directory
		File project = new File(getProjectDirectory());
		// Refuses any existing file or directory at the location joined with the project name.
		if (project.exists()) {
			msg = PapertoolMessages.getString("ProjectPage.ErrorProjectAlreadyExists"); //$NON-NLS-1$
			return msg;
		}
		
		// Disallow project names that end with "_pen" (case-insensitive).
		if (name.toLowerCase().endsWith("_pen")) {
			msg = PapertoolMessages.getString("ProjectPage.PenProjectNameDisallowed");
			return msg;
		}
		
		// Empty means the path does not end in ".afd" or the file does not exist.
		if (getAfdName().length() <= 0) {
			msg = PapertoolMessages.getString("ProjectFromAfdPage.ErrorImportFileNotFound"); //$NON-NLS-1$
			return msg;
		}
		
        return msg;
    }
    
	/**
	 * Stupid little function to extract the file name sans extension from the AFD import path 
	 * 
	 * @return The AFD file name sans extension
	 */
	private String getAfdName() {
		String afdFileName = getAfdImportFile();

		File afdFile = new File(afdFileName);
		// The extension test ignores case and also requires the file to exist, e.g. "/d/Map.AFD"
		// gives "Map" and a missing file gives "". The part kept comes from the file's name only,
		// without its directories.
		if (afdFileName.length() >= AFD_EXTENSION.length() && 
			afdFileName.substring(afdFileName.length() - AFD_EXTENSION.length()).toLowerCase().equals(AFD_EXTENSION) && 
			afdFile.exists()) {
			String fileName = afdFile.getName();
			return fileName.substring(0, fileName.length() - AFD_EXTENSION.length());
		}
		
		return "";
	}

	public String getProjectName() {
        // Trimmed, so surrounding spaces never reach validation or the project name.
        return projectName.getText().trim();
    }

    public String getFileName() {
    	// For example, project "Demo" gives "Demo.afd".
    	return this.getProjectName() + AFD_EXTENSION;
	}
	
	public String getProjectLocation() {
		return projectLocation.getText().trim();
	}

	private String getProjectDirectory() {
		return projectLocation.getText().trim() + "/" + getProjectName();
	}
	
	public String getAfdImportFile() {
		return afdLocation.getText().trim();
	}
	
	public void refreshWorkspace(final File file, final IWorkbenchWindow window) throws CoreException {
		// Runs only outside RCP mode; under RCP this method does nothing.
		if (!CoreActivator.runningAsRCP()) {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
			
				public void run(IProgressMonitor monitor) throws CoreException {
					// Maps the absolute path back to workspace files. This is empty when the file
					// lies outside the workspace, and then nothing is refreshed or selected.
					IFile files[] = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(new Path(file.getAbsolutePath()));
					if (files.length > 0) {
						// Refreshing the parent one level deep makes the copied file visible
						// before it is selected.
						files[0].getParent().refreshLocal(IResource.DEPTH_ONE, monitor);
						if (window != null) {
							BasicNewResourceWizard.selectAndReveal(files[0], window);
						}
					}
				}
			
			}, null);
		}
	}
}
