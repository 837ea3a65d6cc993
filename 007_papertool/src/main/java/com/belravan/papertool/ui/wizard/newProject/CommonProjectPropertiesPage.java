/*
 * Builds the first new-project wizard page, with a project name, a location with a directory
 * browser, an author and a document title on a grid whose column count subclasses may change.
 * Edits re-run verifyPage, which calls the overridable validate and marks the page complete only
 * when it returns null, otherwise showing its message as the error. Subclasses add their own
 * widgets through addControlsToCommonPropertiesPage, which runs after the common controls and
 * before the first verify and updateUI. The getters expose the raw widget text to the wizard, and
 * refreshWorkspace updates the workspace view after the document file is written.
 */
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

class CommonProjectPropertiesPage extends WizardPage {
	
	/**
	 * Appended to the project name to form the document file name, so "Notes" becomes "Notes.afd".
	 */
	private final static String AFD_EXTENSION = ".afd";
	
	
	// Form content
	private Text projectName;
	private Text projectLocation;
	private Text author;
	private Text afdTitle;
	/**
	 * Shared Modify listener for the location and title fields; it only re-verifies the page.
	 */
	private Listener listener;
	
	
	protected CommonProjectPropertiesPage() {
		super(PapertoolMessages.getString("ProjectPage.Title"));
		setTitle(PapertoolMessages.getString("ProjectPage.Title"));
		setDescription(PapertoolMessages.getString("ProjectPage.Description"));
	}

	@Override
	public void createControl(Composite outer) {

		// create a listener to handle change events
		listener = new Listener() {
			public void handleEvent(Event e) {
				verifyPage();
			}
		};

		// configure the top level
		Composite projectRoot = new Composite(outer, SWT.NULL);
		final GridLayout dialogLayout = new GridLayout(getNumberOfColumns(), false);
		dialogLayout.verticalSpacing = 5;
		projectRoot.setLayout(dialogLayout);
		// One layout data object spanning all columns but the label's, 3 of the default 4, used
		// for the name, author and title fields.
		GridData gd = createDialogLayoutData(getNumberOfColumns() - 1);

		// information about the project name
		Label label = new Label(projectRoot, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.projectLabel"));
		label.setFont(outer.getFont());
		projectName = new Text(projectRoot, SWT.BORDER);
		projectName.setLayoutData(gd);
		projectName.setFont(outer.getFont());
		projectName.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				// The title mirrors the name on every edit; setting its text fires the title's own
				// Modify listener as well, and any later name edit overwrites a title the user
				// typed.
				afdTitle.setText(projectName.getText());
				verifyPage();
			}
		});
		projectName.setFocus();

		// information about the project location
		label = new Label(projectRoot, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.locationLabel"));
		projectLocation = new Text(projectRoot, SWT.SINGLE | SWT.BORDER
						| SWT.LEFT);
		// Under RCP the default location is a folder in the user's home; otherwise it is the
		// workspace location, which the wizard treats as the default project location.
		if (CoreActivator.runningAsRCP()) {
			projectLocation.setText(new File(System.getProperty("user.home"), "My Paper Projects").toString());
		} else {
			projectLocation.setText(Platform.getLocation().toOSString());
		}
		// Spans two columns so the browse button can take the fourth.
		projectLocation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		projectLocation.addListener(SWT.Modify, listener);
		
		// button to initiate the "Directory dialog"
		TextFieldButton button = new TextFieldButton(SWT.PUSH,
						"ProjectPage.locationButton") {
			@Override
			protected String buttonPressed() {
				DirectoryDialog dialog = new DirectoryDialog(
								getShell(),
								SWT.NONE);
				// The dialog opens at the current location text; open returns null when the user
				// cancels.
				dialog.setFilterPath(projectLocation.getText());
				String returnValue = dialog.open();
				return returnValue;
			}
		};
		button.assignTextField(projectLocation);
		button.createButton(projectRoot);

		// option to specify the author
		label = new Label(projectRoot, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.author"));
		author = new Text(projectRoot, SWT.BORDER);
		author.setLayoutData(gd);
		
		// Prompt for the document name
		label = new Label(projectRoot, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.afdTitle"));
		afdTitle = new Text(projectRoot, SWT.BORDER);
		afdTitle.setLayoutData(gd);
		afdTitle.addListener(SWT.Modify, listener);

		GridLayout middleLayout = new GridLayout(2, false);
		middleLayout.marginWidth = 0;
		GridData middleData = new GridData();
		middleData.horizontalSpan = 2;
		middleData.grabExcessHorizontalSpace = true;
		middleData.horizontalAlignment  = GridData.FILL;
		
		// Runs after all common controls so subclass widgets go below them on the same grid, and
		// before updateUI so an overriding updateUI finds its widgets already created.
		addControlsToCommonPropertiesPage(projectRoot);
		
		setControl(projectRoot);
		// Verifies once so an empty name marks the page incomplete from the start; updateUI then
		// lets subclasses capture their initial values.
		verifyPage();
		updateUI();
	}
	
	public void init(ISelection selection) {
    	//NOP
    }
	
	
	// overidable
	protected int getNumberOfColumns() {
		// One label column plus three for the field and its button.
		return 4;
	}
	
	protected void addControlsToCommonPropertiesPage(Composite projectRoot) {
		// NOP
	}
	
	/**
	 * Base version only re-verifies; subclasses override it to capture their data first and then
	 * call this.
	 */
	protected void updateUI() {
		// reverify project
		verifyPage();
	}
	
	
	private GridData createDialogLayoutData(int span) {
		GridData dialogData = new GridData();
		dialogData.grabExcessHorizontalSpace = true;
		dialogData.horizontalAlignment = GridData.FILL;
		dialogData.horizontalSpan = span;
		return dialogData;
	}

	protected void verifyPage() {
		verifyPage(null);
	}

	protected void verifyPage(String previousError) {
		String errorString = validate(previousError);
		// The page is complete exactly when validation returns null, and that same value becomes
		// the shown error, clearing it when null.
		setPageComplete(errorString == null);
		setErrorMessage(errorString);
	}

	/**
	 * Checks run in order and the first failure wins: empty name, identifier rules, an existing
	 * project directory, a "_pen" suffix and an empty title. When all pass, the incoming message
	 * is returned unchanged, so a subclass's message still blocks completion.
	 */
	protected String validate(String baseValidationMessage) {
		String error = baseValidationMessage;
		String name = projectName.getText();
		String projectLocation = getProjectDirectory();
		
		String titleError = null;
		
		
		// first, ensure there is a project name
		if (name.length() == 0) {
			error = PapertoolMessages.getString("ProjectPage.ErrorProjectName");
			return error;
		}
		
		// validate identifier rules
		try {
			// Util.validateIdentifier signals a bad name by throwing IllegalArgumentException.
			Util.validateIdentifier(name);
		} catch (IllegalArgumentException iex) {
			error = PapertoolMessages.getString("ProjectPage.ErrorIllegalProjectName");
			return error;
		}

		File folder = new File(projectLocation);
		// The directory is location plus "/" plus name, so a name whose folder already exists
		// under the location is rejected.
		if (folder.exists()) {
			error = PapertoolMessages.getString("ProjectPage.ErrorProjectAlreadyExists");
			return error;
		}
		
		// project names ending with _pen are not allowed
		if (name.toLowerCase().endsWith("_pen")) {
			error = PapertoolMessages.getString("ProjectPage.PenProjectNameDisallowed");
			return error;
		}
		
		// Validate the complete document title
		if (afdTitle.getText().length() == 0) {
			titleError = "A document title is required";
			return titleError;
		}
		
		
		
		return error;
	}

	public String getProjectName() {
		return projectName.getText();
	}
	
	public String getFileName() {
		return projectName.getText() + AFD_EXTENSION;
	}

	public String getProjectLocation() {
		return projectLocation.getText();
	}

	private String getProjectDirectory() {
		// For example "/home/u/papers" and "Notes" give "/home/u/papers/Notes".
		return projectLocation.getText() + "/" + projectName.getText();  
	}
	
	public String getAuthor() {
		return author.getText();
	}
	
	public String getAFDTitle() {
		return afdTitle.getText();
	}
	
	
	/**
	 * Does nothing under RCP. Otherwise it finds the workspace files at the file's location,
	 * refreshes the first match's parent one level deep and, when a window is given, selects and
	 * reveals that file; the work runs as one workspace operation.
	 */
	public void refreshWorkspace(final File file, final IWorkbenchWindow window) throws CoreException {
		if (CoreActivator.runningAsRCP()) {
			return;
		}
		
		IWorkspaceRunnable workspaceRunnable = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				IFile[] filesCreated = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(new Path(file.getAbsolutePath()));
				if (filesCreated.length > 0) {
					filesCreated[0].getParent().refreshLocal(IResource.DEPTH_ONE, monitor);
					if (window != null) {
						BasicNewResourceWizard.selectAndReveal(filesCreated[0], window);
					}
				}
			}
		};

		ResourcesPlugin.getWorkspace().run(workspaceRunnable, null);
	}
	
	

}
