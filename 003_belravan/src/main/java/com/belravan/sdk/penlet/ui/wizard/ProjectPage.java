/*
 * Builds the wizard page that collects a new project's name, location, main class name and
 * package, plus a set of content checkboxes. Typing a project name fills in the class field. Edits
 * to the name, class or package field all run validatePage, and its result decides whether the
 * page is complete. validatePage checks the fields in a fixed order, shows the first failure as
 * the page error, and saves the package name to the wizard settings once every check passes. The
 * public getters read the widgets directly, mostly trimmed, so they are usable only after
 * createControl has built them.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.StringParser;
import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ProjectPage extends BaseProjectWizardPage {

   private static final Logger log = Logger.getLogger(ProjectPage.class);

   /**
    * The settings key under which the last valid package name is stored and restored.
    */
   public static final String PACKAGE_SETTING = "projectPackageName";

   private Text projectNameText;

   private Text locationText;

   private Text classText;

   private Text packageText;

   private Button icrButton;

   private Button helloTextButton;

   private Button dynRegionButton;

   private Button helloImageButton;

   private Button propButton;

   private Button helloSoundButton;

   private Button logLifecycleButton;

   /**
    * Shared by the class and package fields so that any edit to either one re-runs the full
    * validation.
    */
   private Listener modifyListener = new Listener() {
      public void handleEvent(Event e) {
         int methodEntry = log.methodEntry(e);
         setPageComplete(validatePage());
         log.methodExit(methodEntry);
      }
   };

   public ProjectPage(String arg0) {
      super(arg0);
      log.method();
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent) {
      int methodEntry = log.methodEntry(parent);
      // This is a static setting, so it turns off the help button for wizard dialogs opened after
      // this call, not only for this page.
      WizardDialog.setDialogHelpAvailable(false);
      Composite composite = new Composite(parent, SWT.NULL);
      GridLayout layout = new GridLayout();
      composite.setLayout(layout);

      GridData griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
      composite.setLayoutData(griddata);

      createProjectGroup(composite);
      // The first validation sets whether the page is complete. The following
      // setErrorMessage(null) clears the message it leaves behind, such as the one for an empty
      // project name, so the page does not open already showing an error.
      setPageComplete(validatePage());
      setErrorMessage(null);
      setMessage(null);
      setControl(composite);

      log.methodExit(methodEntry);
   }

   private final void createProjectGroup(Composite parent) {

      int methodEntry = log.methodEntry(parent);
      final Composite c = new Composite(parent, SWT.NONE);
      GridLayout layout = new GridLayout();
      // Three columns: each text row is a label plus a field spanning two columns, and the
      // location row is a label, a field and a browse button.
      layout.numColumns = 3;
      layout.verticalSpacing = 5;
      layout.marginHeight = 5;
      c.setLayout(layout);

      GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
      c.setLayoutData(griddata);

      Label label = new Label(c, SWT.NONE);
      label.setText(WizardMessages.getString("ProjectPage.projectLabel"));
      label.setFont(parent.getFont());

      projectNameText = new Text(c, SWT.BORDER);

      GridData data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalSpan = 2;
      projectNameText.setLayoutData(data);
      projectNameText.setFont(parent.getFont());

      projectNameText.addListener(SWT.Modify, new Listener() {
         public void handleEvent(Event e) {
            int methodEntry = log.methodEntry(e);
            // Writing classText fires modifyListener as well, so each keystroke in the project
            // name runs validatePage twice: once from that nested listener and once from the line
            // below. The class name becomes a copy of the project name passed through
            // StringUtil.initialUpper, which overwrites any class name typed earlier.
            classText.setText(StringUtil.initialUpper(projectNameText.getText()));
            setPageComplete(validatePage());
            log.methodExit(methodEntry);
         }
      });

      projectNameText.setFocus();

      projectNameText.setToolTipText(WizardMessages.getString("ProjectPage.projectHelp"));

      // project location entry field
      Label l = new Label(c, SWT.NONE);
      l.setText(WizardMessages.getString("ProjectPage.locationLabel"));

      locationText = new Text(c, SWT.BORDER | SWT.LEFT);
      // Defaults to the workspace root location, given in the operating system's path format.
      locationText.setText(Platform.getLocation().toOSString());
      data = new GridData(GridData.FILL_HORIZONTAL);
      locationText.setLayoutData(data);
      locationText.setToolTipText(WizardMessages.getString("ProjectPage.locationHelp"));

      Button button = new Button(c, SWT.PUSH);
      button.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            int methodEntry = log.methodEntry(e);
            DirectoryDialog dialog = new DirectoryDialog(c.getShell(), SWT.NONE);
            // The dialog opens at the current field value and afterwards reads back the directory
            // it ends on.
            dialog.setFilterPath(locationText.getText());
            dialog.open();
            if (dialog.getFilterPath() != "") {
               locationText.setText(dialog.getFilterPath());
            }
            log.methodExit(methodEntry);
         }
      });
      button.setText(WizardMessages.getString("ProjectPage.locationButton"));

      l = new Label(c, SWT.NONE);
      l.setText(WizardMessages.getString("ProjectPage.ClassLabel"));
      classText = new Text(c, SWT.BORDER);
      data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalSpan = 2;
      classText.setLayoutData(data);
      // A manual edit to the class name is validated through the shared listener, independently of
      // the project-name listener that also writes this field.
      classText.addListener(SWT.Modify, modifyListener);
      classText.setToolTipText(WizardMessages.getString("ProjectPage.classHelp"));

      l = new Label(c, SWT.NONE);
      l.setText(WizardMessages.getString("ProjectPage.PackageLabel"));
      packageText = new Text(c, SWT.BORDER);
      data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalSpan = 2;
      packageText.setLayoutData(data);
      packageText.addListener(SWT.Modify, modifyListener);
      packageText.setToolTipText(WizardMessages.getString("ProjectPage.packageHelp"));

      // Restores the package saved by the last successful validatePage, or an empty string.
      // setText fires modifyListener and so runs validatePage, which reads all three text fields;
      // that is why this prefill must come after classText and packageText are created.
      String packageName = getSetting(PACKAGE_SETTING, "");
      packageText.setText(packageName);

      Composite radioComp = new Composite(c, SWT.NONE);
      GridLayout radioLayout = new GridLayout();
      radioLayout.marginHeight = 5;
      radioComp.setLayout(radioLayout);
      data = new GridData(GridData.FILL_HORIZONTAL);
      data.horizontalSpan = 3;
      data.horizontalIndent = 15;
      radioComp.setLayoutData(data);

      Group buttonGroup = new Group(radioComp, SWT.NONE);
      buttonGroup.setText(WizardMessages.getString("ProjectPage.contentGroup"));
      GridLayout buttonLayout = new GridLayout();
      buttonLayout.verticalSpacing = 5;
      buttonLayout.marginHeight = 5;
      buttonLayout.numColumns = 2;
      buttonLayout.makeColumnsEqualWidth = true;
      // Two equal-width columns filled row by row, in creation order: text and icr in the first
      // row, image and dynRegion in the second, sound and prop in the third, and lifecycle logging
      // alone in the fourth.
      buttonGroup.setLayout(buttonLayout);
      helloTextButton = new Button(buttonGroup, SWT.CHECK);
      helloTextButton.setText(WizardMessages.getString("ProjectPage.helloTextButton"));
      icrButton = new Button(buttonGroup, SWT.CHECK);
      icrButton.setText(WizardMessages.getString("ProjectPage.icrButton"));
      icrButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            log.method(e);
            // Checking icr clears dynRegion, and the listener below does the reverse, so both can
            // never be checked together; unchecking either one leaves the other as it is.
            if (icrButton.getSelection()) {
               dynRegionButton.setSelection(false);
            }
         }
      });
      helloImageButton = new Button(buttonGroup, SWT.CHECK);
      helloImageButton.setText(WizardMessages.getString("ProjectPage.helloImageButton"));
      dynRegionButton = new Button(buttonGroup, SWT.CHECK);
      dynRegionButton.setText(WizardMessages.getString("ProjectPage.dynRegionButton"));
      dynRegionButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            log.method(e);
            if (dynRegionButton.getSelection()) {
               icrButton.setSelection(false);
            }
         }
      });
      helloSoundButton = new Button(buttonGroup, SWT.CHECK);
      helloSoundButton.setText(WizardMessages.getString("ProjectPage.helloSoundButton"));
      propButton = new Button(buttonGroup, SWT.CHECK);
      propButton.setText(WizardMessages.getString("ProjectPage.propButton"));
      logLifecycleButton = new Button(buttonGroup, SWT.CHECK);
      logLifecycleButton.setText(WizardMessages.getString("ProjectPage.logLifecycleButton"));
      log.methodExit(methodEntry);
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
    */
   public void dispose() {
      int methodEntry = log.methodEntry();
      super.dispose();
      log.methodExit(methodEntry);
   }

   /**
    * Each failed check sets its own error message and returns false at once, so only the first
    * problem, in this order, is reported.
    */
   private boolean validatePage() {
      int methodEntry = log.methodEntry();
      IWorkspace workspace = ResourcesPlugin.getWorkspace();

      String projectFieldContents = getProjectName();
      String className = classText.getText();
      String packageName = packageText.getText();

      if (projectFieldContents.equals("")) { //$NON-NLS-1$
         setErrorMessage(WizardMessages.getString("ProjectPage.noProjectName"));
         return log.methodExit(methodEntry, false);
      }

      // Names are compared in lower case, so "Demo" is refused when a project called "demo"
      // already exists.
      String projectName = getProjectHandle().getName().toLowerCase();

      IProject[] projects = workspace.getRoot().getProjects();
      for (int i = 0; i < projects.length; i++) {
         if (projectName.equals(projects[i].getName().toLowerCase())) {
            setErrorMessage(WizardMessages.getString("ProjectPage.duplicateProjectName"));
            return log.methodExit(methodEntry, false);
         }
      }

      // Uses the workspace's own rules for project resource names.
      IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
      if (!nameStatus.isOK()) {
         setErrorMessage(nameStatus.getMessage());
         return log.methodExit(methodEntry, false);
      }

      // getProjectName trims the value, so only spaces inside the name reach this check; "my pen"
      // fails, while leading or trailing spaces are dropped.
      if (projectFieldContents.indexOf(' ') >= 0) {
         setErrorMessage(WizardMessages.getString("ProjectPage.projectNameHasBlanks"));
         return log.methodExit(methodEntry, false);
      }

      if (className.equals("")) {
         setErrorMessage(WizardMessages.getString("ProjectPage.noClassName"));
         return log.methodExit(methodEntry, false);
      }
      // The reserved class names come from a comma-separated message string. Each entry is trimmed
      // before comparison, so "A, B" blocks both "A" and "B".
      String listIllegalName = WizardMessages.getString("ProjectPage.listIllegalClassName");

      int nameCount = StringParser.countWords(listIllegalName, ",");
      String oneName;
      for (int i = 0; i < nameCount; i++) {
         oneName = StringParser.getWordAt(listIllegalName, i, ",").trim();
         if (className.equals(oneName)) {
            setErrorMessage(WizardMessages.getString("ProjectPage.illegalClassName", oneName));
            return log.methodExit(methodEntry, false);
         }
      }

      // The class name is checked as the file name "<class>.java" at source and compliance level
      // 1.5. isOK is false for warnings as well as errors, so names that JDT only warns about are
      // refused too. Unlike getClassName, this check uses the untrimmed text.
      IStatus javaClassNameStatus = JavaConventions.validateCompilationUnitName(className + ".java", "1.5",
            "1.5");
      if (!javaClassNameStatus.isOK()) {
         setErrorMessage(WizardMessages.getString("ProjectPage.illegalClassName", className));
         return log.methodExit(methodEntry, false);
      }

      if (packageName.equals("")) {
         setErrorMessage(WizardMessages.getString("ProjectPage.noPackageName"));
         return log.methodExit(methodEntry, false);
      }

      // Packages under the reserved prefix are refused unless they fall under its samples branch,
      // so "<prefix>.samples.demo" passes and "<prefix>.tools" fails.
      if (packageName.startsWith("com.belravan") && !packageName.startsWith("com.belravan.samples")) {
         setErrorMessage(WizardMessages.getString("ProjectPage.invalidPackageName", "com.belravan"));
         return log.methodExit(methodEntry, false);
      }

      // As with the class name, any status that is not OK, including a warning, is refused, and
      // the untrimmed text is what gets checked.
      IStatus javaPackageNameStatus = JavaConventions.validatePackageName(packageName, "1.5", "1.5");
      if (!javaPackageNameStatus.isOK()) {
         setErrorMessage(WizardMessages.getString("ProjectPage.illegalPackageName", packageName));
         return log.methodExit(methodEntry, false);
      }

      // This runs only when every check has passed, so the stored setting always holds the last
      // package name that was valid.
      putSetting(PACKAGE_SETTING, packageText.getText());

      setErrorMessage(null);
      return log.methodExit(methodEntry, true);
   }

   /**
    * Returns the location path built from the location field.
    * 
    * @return IPath
    */
   public IPath getLocationPath() {
      int methodEntry = log.methodEntry();
      // Builds the path from the trimmed location text with no check that the directory exists.
      return (IPath)log.methodExit(methodEntry, new Path(getProjectLocationFieldValue()));
   }

   /**
    * Returns the current project name as entered by the user, trimmed.
    * 
    * @return the project name
    */
   public String getProjectName() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, projectNameText.getText().trim());
   }

   /**
    * Returns a project handle for the project name currently entered by the user.
    * 
    * @return project handle
    */
   public IProject getProjectHandle() {
      int methodEntry = log.methodEntry();
      // Returns a workspace handle for the trimmed name; the project it names need not exist yet.
      return log.methodExit(methodEntry, ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName()));
   }

   /**
    * Returns the text in the location field, which is the project location
    * 
    * @return the project location field contents.
    */

   private String getProjectLocationFieldValue() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, locationText.getText().trim());
   }

   public String getClassName() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, classText.getText().trim());
   }

   public String getPackageName() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, packageText.getText().trim());
   }

   public boolean hasText() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, helloTextButton.getSelection());
   }

   public boolean hasImage() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, helloImageButton.getSelection());
   }

   public boolean hasAudio() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, helloSoundButton.getSelection());
   }

   public boolean hasICR() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, icrButton.getSelection());
   }

   public boolean hasProp() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, propButton.getSelection());
   }

   public boolean hasDynamicRegion() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, dynRegionButton.getSelection());
   }

   public boolean logLifecycle() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, logLifecycleButton.getSelection());
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.IDialogPage#performHelp()
    */
   public void performHelp() {
      // Only logs the call; it replaces the inherited help behaviour with nothing further.
      log.method();
   }
}
