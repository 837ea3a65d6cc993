/*
 * Implements a new-project wizard for pen applications: five pages collect settings, and finishing
 * builds a workspace project from them. performFinish creates the project, turns the page choices
 * into a template variable map, and uses that map to write folders, sample resources, build and
 * menu files, and the generated main class. It then adds the classpath container and event
 * listeners and opens the new source in an editor. The folder fields and the compilation unit are
 * filled in during that sequence and read by later steps, so the order of calls in performFinish
 * matters. getNextPage and getPreviousPage skip the ICR and property pages when the project page
 * does not ask for them.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.CodeGenerationException;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletClasspathContainer;
import com.belravan.sdk.penlet.core.PenletContainerInitializer;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.WizardMessages;
import com.belravan.template.TemplateInterpreter;
import com.belravan.template.reflection.MapHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

/**
 * Wizard whose pages are added in a fixed order; that order is the default navigation that the
 * overridden next/previous methods fall back to.
 */
public class ProjectWizard extends BasicNewProjectResourceWizard {
    private static Logger              log           = Logger.getLogger(ProjectWizard.class);
    public static final String         SETTINGS_KEY  = ProjectWizard.class.getName();
    private ProjectPage                projectPage;
    private ListenerPage               listenerPage;
    private ConfigPage                 configPage;
    private ICRPage                    icrPage;
    private PropertyPage               propertyPage;
    private IJavaProject               javaProject;
    /**
     * Set by createSource when the main class is generated; performFinish reads it to open that
     * file in an editor.
     */
    private ICompilationUnit           unit;
    /**
     * The four folder handles stay null until createProjectResources assigns them, so every step
     * that uses them must run after it.
     */
    private org.eclipse.core.resources.IFolder imageFolder   = null;
    private org.eclipse.core.resources.IFolder soundFolder   = null;
    private org.eclipse.core.resources.IFolder resFolder     = null;
    private org.eclipse.core.resources.IFolder srcFolder     = null;
    /**
     * Dialog-settings section keyed by SETTINGS_KEY; it stays null only when the plugin returns no
     * dialog settings at all.
     */
    public IDialogSettings             settings      = null;

    /**
     * Pages are added as project, listener, config, ICR, property; super.getNextPage and
     * super.getPreviousPage step through this list when the overrides do not decide.
     */
    public ProjectWizard() {
        int eid = log.methodEntry();
        WizardDialog.setDialogHelpAvailable(false);
        setHelpAvailable(false);
        this.projectPage = new ProjectPage("ProjectPage");
        addPage(this.projectPage);
        this.listenerPage = new ListenerPage("listenerPage");
        addPage(this.listenerPage);
        this.configPage = new ConfigPage("configPage");
        addPage(this.configPage);
        this.icrPage = new ICRPage("icrPage");
        addPage(this.icrPage);
        this.propertyPage = new PropertyPage("propertyPage");
        addPage(this.propertyPage);
        // Reuses the section stored under this class name, or creates it on first use so later
        // reads never see a missing section.
        IDialogSettings wizardSettings = Activator.getDefault().getDialogSettings();
        if (wizardSettings != null) {
            this.settings = wizardSettings.getSection(SETTINGS_KEY);
            if (this.settings == null) {
                this.settings = wizardSettings.addNewSection(SETTINGS_KEY);
            }
        }
        log.methodExit(eid);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        int eid = log.methodEntry(new Object[] { workbench, selection });
        setWindowTitle(WizardMessages.getString("ProjectWizard.Title"));
        setDefaultPageImageDescriptor(ImageDescriptor.createFromFile(ProjectWizard.class, "sheet.gif"));
        log.methodExit(eid);
    }

    /**
     * The config page is where optional pages branch: with ICR chosen the ICR page follows,
     * otherwise the property page if chosen, otherwise null ends the wizard. Example: hasICR false
     * and hasProp true gives config -> property. From the ICR page the call falls through to
     * super, which returns the next added page (property) only when properties were chosen.
     */
    public IWizardPage getNextPage(IWizardPage page) {
        int eid = log.methodEntry(new Object[] { page });
        if (page == this.configPage) {
            if (this.projectPage.hasICR()) {
                return (IWizardPage) log.methodExit(eid, this.icrPage);
            }
            if (this.projectPage.hasProp()) {
                return (IWizardPage) log.methodExit(eid, this.propertyPage);
            }
            return (IWizardPage) log.methodExit(eid, (Object) null);
        } else if (page == this.icrPage) {
            if (!this.projectPage.hasProp()) {
                return (IWizardPage) log.methodExit(eid, (Object) null);
            }
            // else the property page follows
        } else if (page == this.propertyPage) { // nothing after this
            return (IWizardPage) log.methodExit(eid, (Object) null);
        }
        return log.methodExit(eid, super.getNextPage(page));
    }

    /**
     * Going back from the property page mirrors getNextPage: it returns to the ICR page only if
     * ICR was chosen, and otherwise skips straight to the config page.
     */
    public IWizardPage getPreviousPage(IWizardPage page) {
        int eid = log.methodEntry(new Object[] { page });
        if (page == this.propertyPage) {
            if (this.projectPage.hasICR()) {
                return (IWizardPage) log.methodExit(eid, this.icrPage);
            }
            return (IWizardPage) log.methodExit(eid, this.configPage);
        }
        return log.methodExit(eid, super.getPreviousPage(page));
    }

    /**
     * The listener and config pages are not consulted. The ICR and property pages are checked even
     * when navigation skipped them, so finishing also depends on their completion state.
     */
    public boolean canFinish() {
        int eid = log.methodEntry();
        boolean completion;
        completion = this.projectPage.isPageComplete() && this.propertyPage.isPageComplete()
                && this.icrPage.isPageComplete();
        return log.methodExit(eid, Boolean.valueOf(completion)).booleanValue();
    }

    /**
     * Splits 2000 progress units evenly between creating and opening the project, and checks for
     * cancellation after each step. Only then does it append the pen nature and the Java nature
     * after any natures already in the description. Example: a description with no natures ends
     * with an array of length 2. done() runs in finally even if a step throws.
     */
    private void createProject(IProjectDescription description, IProject projectHandle, IProgressMonitor monitor)
            throws CoreException, OperationCanceledException {
        int eid = log.methodEntry(new Object[] { description, projectHandle, monitor });
        try {
            monitor.beginTask("", 2000);
            projectHandle.create(description, new SubProgressMonitor(monitor, 1000));
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }
            projectHandle.open(new SubProgressMonitor(monitor, 1000));
            if (monitor.isCanceled()) {
                throw new OperationCanceledException();
            }

            String[] prevNatures = description.getNatureIds();
            String[] newNatures = new String[prevNatures.length + 2];
            System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
            newNatures[prevNatures.length] = "com.belravan.sdk.penletProject.PenletNature";
            newNatures[prevNatures.length + 1] = JavaCore.NATURE_ID;
            // The natures are written through setDescription after the project is open, so they
            // take effect on the existing project.
            description.setNatureIds(newNatures);
            projectHandle.setDescription(description, monitor);
        } finally {
            monitor.done();
        }
        log.methodExit(eid);
    }

    /**
     * The listener is attached after super.createPageControls because it writes to the config
     * page's text widgets. The cast requires the wizard to be hosted in a WizardDialog.
     */
    public void createPageControls(Composite pageContainer) {
        int eid = log.methodEntry(new Object[] { pageContainer });
        super.createPageControls(pageContainer);
        ((WizardDialog) this.getContainer()).addPageChangedListener(new IPageChangedListener() {

            public void pageChanged(PageChangedEvent e) {
                log.method(new Object[] { e });
                // When the selected page's string form equals the listener page's name, the config
                // page id and menu name are reset to the project name. Each such visit overwrites
                // earlier edits to those two fields.
                if (e.getSelectedPage().toString().equals("listenerPage")) {
                    configPage.idText.setText(projectPage.getProjectName());
                    configPage.menuNameText.setText(projectPage.getProjectName());
                }
            }
        });
        log.methodExit(eid);
    }

    /**
     * Returns true in every case so the wizard closes even after a failure. A null project means
     * creation failed or was cancelled and the other steps are skipped. Any exception from the
     * later steps is shown in a single error dialog, and updatePerspective still runs.
     */
    public boolean performFinish() {
        int eid = log.methodEntry();
        javaProject = createJavaProject();

        if (javaProject != null) {
            try {
                PenletProject penletProject = PenletProject.create(javaProject.getProject());
                // The variable map is built once and shared. createProjectResources adds configKey
                // to it, and createConfigFiles adds menuSound and menuImage, before later
                // templates read those keys.
                MapHelper<String> vars = createPropertyMap(penletProject);

                // Must run first: it assigns srcFolder, resFolder, imageFolder and soundFolder,
                // which createConfigFiles, createSource and the en-folder check below dereference.
                createProjectResources(penletProject, vars);
                createConfigFiles(penletProject, vars);
                createSource(javaProject, vars);
                // Runs after createSource because createSource replaces the raw classpath with
                // just the source entry; addLibraries then appends the container entry to that
                // list.
                addLibraries(javaProject);
                addListeners(penletProject);
                // createProjectResources creates res/en only for text, ICR or dynamic-region
                // projects, so this makes sure the folder exists for every project and refreshes
                // res so the workspace sees it.
                if (!resFolder.getFolder("en").exists()) {
                    resFolder.getFolder("en").create(true, true, null);
                    resFolder.refreshLocal(IFolder.DEPTH_INFINITE, null);
                }

                // Opens the generated source file in the registry's default editor for its file
                // name; if no editor is registered, nothing is opened.
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                IEditorRegistry registry = window.getWorkbench().getEditorRegistry();
                IEditorDescriptor desc = registry.getDefaultEditor(unit.getCorrespondingResource().getName());
                IEditorInput input = new FileEditorInput((IFile) unit.getCorrespondingResource());
                if (desc != null) {
                    window.getActivePage().openEditor(input, desc.getId());
                }
            } catch (Exception e) {
                Activator.errorDialog("CreateProjectError.msg", e, new Object[] { javaProject.getProject().getName() });
                log.methodException(eid, e);
            }
            updatePerspective();
        }
        return log.methodExit(eid, Boolean.valueOf(true)).booleanValue();
    }

    /**
     * Returns the new project as a Java project, or null when the operation was cancelled or
     * failed.
     */
    private IJavaProject createJavaProject() {
        int eid = log.methodEntry();
        final IProject newProjectHandle = this.projectPage.getProjectHandle();
        IPath defaultPath = Platform.getLocation();
        IPath newPath = this.projectPage.getLocationPath();
        // A null location tells the workspace to use its default location. A custom parent gets
        // the project name appended, e.g. parent /work/pens and project Demo give /work/pens/Demo.
        if (defaultPath.equals(newPath)) {
            newPath = null;
        } else {
            newPath = newPath.append(newProjectHandle.getName());
        }
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IProjectDescription description = workspace.newProjectDescription(newProjectHandle.getName());
        description.setLocation(newPath);
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {

            protected void execute(IProgressMonitor monitor) throws CoreException {
                int eid = log.methodEntry(new Object[] { monitor });
                createProject(description, newProjectHandle, monitor);
                log.methodExit(eid);
            }
        };

        IProject project = newProjectHandle;
        try {
            // Runs the creation operation forked and cancellable inside the wizard container's
            // progress area.
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
            // Cancellation arrives as InterruptedException and is only logged, with no dialog.
            project = null;
            log.methodException(eid, e);
        } catch (InvocationTargetException e) {
            project = null;
            Throwable targetExc = e.getTargetException();

            // A case-variant clash gets its own dialog first, and the generic creation-error
            // dialog then follows as well, so the user sees two dialogs.
            if ((targetExc instanceof CoreException)
                    && ((((CoreException) targetExc).getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS))) {
                Activator.errorDialog("CreateProjectError.caseVariant", targetExc, new Object[0]);
            }

            Activator.errorDialog("CreateProjectError.msg", targetExc, new Object[0]);

            log.methodException(eid, e);
        }

        return log.methodExit(eid, project == null ? null : JavaCore.create(project));
    }

    /**
     * Builds the template variables. Feature flags are stored as "1" and left out entirely when
     * off, so templates can test for presence. An empty config id falls back to the project name
     * and an empty version to "1.0.0"; e.g. id "" and version "" give appName = project name and
     * appVersion = "1.0.0".
     */
    private MapHelper<String> createPropertyMap(PenletProject penletProject) {
        int eid = log.methodEntry(new Object[] { penletProject });
        MapHelper<String> vars = new MapHelper<String>();

        String className = this.projectPage.getClassName().trim();
        vars.put("packageName", this.projectPage.getPackageName().trim());
        vars.put("className", className);
        vars.put("filename", className);
        vars.put("projectName", penletProject.getProject().getName().trim());
        vars.put("appName", configPage.getID().equals("") ? projectPage.getProjectName() : configPage.getID());
        vars.put("appVersion", configPage.getVersion().equals("") ? "1.0.0" : configPage.getVersion());
        vars.put("sdkLibDir", Activator.getLibRef());
        // menuName falls back to appName when left empty. menuSoundPath is set only for non-empty
        // text, so createConfigFiles then skips copying a sound.
        if (configPage.getMenu()) {
            String text = configPage.getMenuName();
            vars.put("menuName", text.length() > 0 ? text : vars.get("appName"));
            text = configPage.getSound();
            if (text.length() > 0) {
                vars.put("menuSoundPath", text);
            }
        }

        if (this.projectPage.logLifecycle()) {
            vars.put("logLifecycle", "1");
        }
        // text and image hold argument fragments ending in ", " for splicing into the generated
        // call. The image branch writes "null, " only when the text branch has not already set
        // text, so text plus image keeps the real text expression.
        if (this.projectPage.hasText()) {
            vars.put("helloWorld", "1");
            vars.put("hasDisplay", "1");
            vars.put("hasHello", "1");
            vars.put("delay", "1000");
            vars.put("hasMenu", "1");
            vars.put("text", "context.getResourceBundle().getTextResource(\"helloWorld.text\").getText(), ");
        }
        if (this.projectPage.hasImage()) {
            vars.put("helloWorld", "1");
            vars.put("hasDisplay", "1");
            vars.put("hasHello", "1");
            vars.put("delay", "1000");
            vars.put("hasMenu", "1");
            vars.put("hasImage", "1");
            vars.put("image", "helloworldImage.getImage(), ");
            if (vars.get("text") == null) {
                vars.put("text", "null, ");
            }
        }
        if (this.projectPage.hasAudio()) {
            vars.put("hasMenu", "1");
            vars.put("hasAudio", "1");
        }
        // Runs after the text and image branches, so a property project overrides their delay of
        // 1000 with 2500.
        if (this.projectPage.hasProp()) {
            vars.put("hasDisplay", "1");
            vars.put("hasMenu", "1");
            vars.put("hasProperty", "1");
            vars.put("delay", "2500");
        }
        if (this.projectPage.hasDynamicRegion()) {
            vars.put("hasDynamicRegion", "1");
            vars.put("hasDisplay", "1");
        }
        // The ICR delay is "1000" unless the delay field holds non-blank text. The lexicon
        // resource is named after the project only when lexicon text was entered.
        if (this.projectPage.hasICR()) {
            vars.put("hasICR", "1");
            vars.put("hasDisplay", "1");
            String hwrDelay = "1000";
            if (this.icrPage.delayText.getText().trim() != null && !this.icrPage.delayText.getText().trim().equals("")) {
                hwrDelay = this.icrPage.delayText.getText().trim();
            }
            vars.put("icrDelayTime", hwrDelay);
            if (!this.icrPage.getLex().equals("")) {
                vars.put("icrLexResource", vars.get("projectName"));
            }
            String sysresName = "ICRContext.SYSRES_SK_ALPHA";
            // CUSTOM keeps the default SYSRES_SK_ALPHA name and adds the custom resource only when
            // custom text exists. NONE leaves icrSKname unset. Any other type builds the name from
            // the enum constant, i.e. "ICRContext.SYSRES_SK_" followed by skType.toString().
            ICRPage.SKType skType = this.icrPage.getSKType();
            if (skType == ICRPage.SKType.CUSTOM) {
                if (!this.icrPage.getSk().equals("")) {
                    vars.put("icrSKresource", vars.get("projectName"));
                }
            } else if (skType == ICRPage.SKType.NONE) {
                sysresName = "";
            } else {
                sysresName = "ICRContext.SYSRES_SK_" + skType.toString();
            }
            if (sysresName.length() > 0) {
                vars.put("icrSKname", sysresName);
            }
        }

        return log.methodExit(eid, vars);
    }

    /**
     * Each folder is created in its own try block, so one failure shows a dialog and the rest
     * still run. The handles are kept in fields whether or not creation succeeded.
     */
    private void createProjectResources(PenletProject penletProject, MapHelper<String> vars) {
        int eid = log.methodEntry(new Object[] { penletProject, vars });

        this.srcFolder = penletProject.getSourceFolder();
        try {
            srcFolder.create(false, true, null);
        } catch (CoreException e1) {
            Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { "src" });
            log.methodException(eid, e1);
        }
        this.resFolder = penletProject.getResourceFolder();
        try {
            this.resFolder.create(true, true, null);
        } catch (CoreException e1) {
            Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { "res" });
            log.methodException(eid, e1);
        }
        this.imageFolder = penletProject.getImageFolder();
        try {
            imageFolder.create(true, true, null);
        } catch (CoreException e1) {
            Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { "images" });
            log.methodException(eid, e1);
        }
        this.soundFolder = penletProject.getAudioFolder();
        try {
            soundFolder.create(true, true, null);
        } catch (CoreException e1) {
            Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { "audio" });
            log.methodException(eid, e1);
        }

        // Copies bundled sample files from the SDK resource directory into the new image and audio
        // folders.
        if (this.projectPage.hasImage()) {
            addResourceFile(Activator.getResRef() + "/helloworld.arw", this.imageFolder);
        }
        if (this.projectPage.hasAudio()) {
            addResourceFile(Activator.getResRef() + "/helloworld.wav", this.soundFolder);
        }
        // enFolder stays null only if getEnFolder itself threw; if only create() failed, the
        // handle is still used for the template.
        if (this.projectPage.hasText() || this.projectPage.hasICR() || this.projectPage.hasDynamicRegion()) {
            IFolder enFolder = null;
            try {
                enFolder = penletProject.getEnFolder();
                enFolder.create(true, true, null);
            } catch (CoreException e1) {
                Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { "en" });
                log.methodException(eid, e1);
            }
            if (enFolder != null) {
                addResourceFromTemplate("message.properties", enFolder, vars);
            }
        }
        // Writes the property page text to res/config.txt using the platform default charset. The
        // key is taken from before the first '=', and that '=' must be at index 1 or later.
        // Example: "color = red" gives configKey "color", while "=red" or "red" raise the format
        // error dialog.
        if (this.projectPage.hasProp()) {
            String propertyText = null;
            if (this.propertyPage.getPropText() != null) {
                propertyText = this.propertyPage.getPropText();
            }
            if (propertyText != null) {
                IFile file = this.resFolder.getFile("config.txt");
                try {
                    file.create(new ByteArrayInputStream(propertyText.getBytes()), true, null);
                } catch (CoreException e) {
                    Activator.errorDialog("CreateProjectError.cannotCreateFile", e, new Object[] { file
                            .getFullPath().toOSString() });
                    log.methodException(eid, e);
                }
                int index = propertyText.indexOf('=');
                if (index < 1) {
                    Activator.errorDialog("Error.illegalPropertyFileFormat");
                } else {
                    vars.put("configKey", propertyText.substring(0, index).trim());
                }
            }
        }
        // The lexicon file is written through the workspace API. The SK file is written with
        // FileWriter straight to its filesystem location, so the workspace only sees it after the
        // src folder is refreshed, which createSource does with infinite depth.
        if (this.projectPage.hasICR()) {
            IFolder icrFolder = null;
            icrFolder = srcFolder.getFolder("icr");
            try {
                icrFolder.create(true, true, null);
            } catch (CoreException e1) {
                Activator.errorDialog("CreateProjectError.cannotCreateFolder", e1, new Object[] { icrFolder
                        .getFullPath().toOSString() });
                icrFolder = null;
                log.methodException(eid, e1);
            }
            if (icrFolder != null) {
                String lexName = vars.get("icrLexResource");
                if (lexName != null) {
                    IFile lexFile = icrFolder.getFile(lexName + ".lex");
                    try {
                        lexFile.create(new ByteArrayInputStream(this.icrPage.getLex().getBytes()), true, null);
                    } catch (CoreException e) {
                        Activator.errorDialog("CreateProjectError.cannotCreateFile", e, new Object[] { lexFile
                                .getFullPath().toOSString() });
                        log.methodException(eid, e);
                    }
                }
                String skName = vars.get("icrSKresource");
                if (skName != null) {
                    IFile lexFile = icrFolder.getFile(skName + ".sk");
                    try {
                        FileWriter out = new FileWriter(lexFile.getLocation().toFile());
                        out.write(this.icrPage.getSk());
                        out.close();
                    } catch (IOException e) {
                        Activator.implementationError("creatingLexicon", e, lexFile.toString());
                        log.methodException(eid, e);
                    }
                }
            }
        }

        log.methodExit(eid);
    }

    /**
     * Replaces the project's raw classpath with a single absolute source entry for srcFolder. It
     * then generates hello.java from the variables and creates it as <filename>.java in the
     * configured package. If the template is missing, sw is null and no compilation unit is
     * created, leaving unit unset.
     */
    private void createSource(IJavaProject project, MapHelper<String> vars) throws CoreException {
        int eid = log.methodEntry(new Object[] { project, vars });

        String srcFileName = vars.get("filename") + ".java";
        IPackageFragmentRoot root = project.getPackageFragmentRoot(this.srcFolder);
        IClasspathEntry entry = JavaCore.newSourceEntry(root.getPath().makeAbsolute());
        project.setRawClasspath(new IClasspathEntry[] { entry }, null);

        StringWriter sw;
        sw = generateFromTemplate("hello.java", vars);
        if (sw != null) {
            try {
                IPackageFragment pack = root.createPackageFragment(vars.get("packageName"), true, new NullProgressMonitor());
                this.unit = pack.createCompilationUnit(srcFileName, sw.toString(), true, null);
                addImports(this.unit);
                // The refresh also picks up files written outside the workspace API, such as the
                // ICR .sk file.
                srcFolder.refreshLocal(IFolder.DEPTH_INFINITE, null);
            } catch (Exception e) {
                Activator.implementationError("cannotGenerateSource", e, srcFileName);
                log.methodException(eid, e);
            }
        }

        log.methodExit(eid);
    }

    /**
     * Adds the imports the generated code needs, chosen by the same project page flags that set
     * the template variables, so each feature's imports match the code its template emits.
     */
    private void addImports(ICompilationUnit unit) throws JavaModelException {
        int eid = log.methodEntry(new Object[] { unit });

        if (this.projectPage.hasText()) {
            unit.createImport("com.belravan.display.Display", null, null);
            unit.createImport("com.belravan.ui.ScrollLabel", null, null);
        }
        if (this.projectPage.hasAudio()) {
            unit.createImport("com.belravan.ui.MediaPlayer", null, null);
            unit.createImport("com.belravan.i18n.SoundResource", null, null);
        }
        if (this.projectPage.hasProp()) {
            unit.createImport("com.belravan.configuration.Config", null, null);
            unit.createImport("com.belravan.display.Display", null, null);
            unit.createImport("com.belravan.ui.ScrollLabel", null, null);
        }
        if (this.projectPage.hasDynamicRegion()) {
            unit.createImport("com.belravan.afp.PageInstance", null, null);
            unit.createImport("com.belravan.display.Display", null, null);
            unit.createImport("com.belravan.event.StrokeListener", null, null);
            unit.createImport("com.belravan.geom.Rectangle", null, null);
            unit.createImport("com.belravan.geom.Stroke", null, null);
            unit.createImport("com.belravan.i18n.ResourceBundle", null, null);
            unit.createImport("com.belravan.penlet.Penlet", null, null);
            unit.createImport("com.belravan.penlet.Region", null, null);
            unit.createImport("com.belravan.penlet.RegionCollection", null, null);
            unit.createImport("com.belravan.storage.StrokeStorage", null, null);
            unit.createImport("com.belravan.ui.ScrollLabel", null, null);
        }
        if (this.projectPage.hasICR()) {
            unit.createImport("com.belravan.display.Display", null, null);
            unit.createImport("com.belravan.ui.ScrollLabel", null, null);
            unit.createImport("com.belravan.event.StrokeListener", null, null);
            unit.createImport("com.belravan.penlet.Region", null, null);
            unit.createImport("com.belravan.event.HWRListener", null, null);
            unit.createImport("com.belravan.icr.ICRContext", null, null);
            unit.createImport("com.belravan.icr.Resource", null, null);
        }
        if (this.projectPage.hasImage()) {
            unit.createImport("com.belravan.display.Display", null, null);
            unit.createImport("com.belravan.i18n.ImageResource", null, null);
            unit.createImport("com.belravan.ui.ScrollLabel", null, null);
        }
        log.methodExit(eid);

    }

    /**
     * Takes the union of the project's existing listeners and those chosen on the listener page
     * and writes the set back, so existing entries are kept.
     */
    private void addListeners(PenletProject penletProject) throws CoreException, CodeGenerationException {
        int eid = log.methodEntry(new Object[] { penletProject });
        EnumSet listeners = penletProject.getEventListeners();
        listeners.addAll(this.listenerPage.getEventListeners());
        penletProject.setEventListeners(listeners);
        log.methodExit(eid);
    }

    /**
     * Appends the pen classpath container after the existing entries. The container instance is
     * registered for this project before the raw classpath that references it is set. If the
     * classpath cannot be read, it shows a dialog and returns with nothing changed.
     */
    public static void addLibraries(IJavaProject project) {
        int eid = log.methodEntry(new Object[] { ProjectWizard.class, project });
        IClasspathEntry[] oldEntries;
        try {
            oldEntries = project.getRawClasspath();
        } catch (JavaModelException e) {
            Activator.errorDialog("Error.cannotGetClasspath", e, new Object[] { project.toString() });
            log.methodException(eid, e);
            log.methodExit(eid);
            return;
        }

        IClasspathEntry[] newClasspathEntries = null;
        try {
            newClasspathEntries = new IClasspathEntry[oldEntries.length + 1];
            System.arraycopy(oldEntries, 0, newClasspathEntries, 0, oldEntries.length);
            newClasspathEntries[oldEntries.length] = JavaCore.newContainerEntry(PenletContainerInitializer.penletContainerPath);
            JavaCore.setClasspathContainer(PenletContainerInitializer.penletContainerPath, new IJavaProject[] { project },
                    new IClasspathContainer[] { new PenletClasspathContainer(project, PenletContainerInitializer.penletContainerPath) }, null);
            project.setRawClasspath(newClasspathEntries, null);
        } catch (JavaModelException e) {
            Activator.errorDialog("Error.cannotSetClasspath", e, new Object[] { project.toString(),
                    newClasspathEntries.toString() });
            log.methodException(eid, e);
        }
        log.methodExit(eid);
    }

    /**
     * build.properties and build.xml go to the project root. menu.txt is generated last so it can
     * see menuSound and menuImage, which are set only when the menu is enabled and the copy
     * succeeds.
     */
    private void createConfigFiles(PenletProject penletProject, MapHelper<String> vars) {
        int eid = log.methodEntry(new Object[] { penletProject, vars });

        addResourceFromTemplate("build.properties", penletProject.getProject(), vars);
        addResourceFromTemplate("build.xml", penletProject.getProject(), vars);
        if (this.configPage.getMenu()) {
            // addResourceFile returns null for an absent or empty path or on any failure, so the
            // resource string is set only for a file that really exists in the project.
            IFile file = addResourceFile(vars.get("menuSoundPath"), this.soundFolder);
            if (file != null) {
                vars.put("menuSound", "/audio/" + file.getName()); // the
                                                                   // resource
                                                                   // string
            }
            file = addResourceFile(vars.get("menuImagePath"), this.imageFolder);
            if (file != null) {
                vars.put("menuImage", "/images/" + file.getName()); // resource string
            }
        }
        addResourceFromTemplate("menu.txt", penletProject.getResourceFolder(), vars);

        log.methodExit(eid);
    }

    /**
     * Copies a file from the local filesystem into the folder under its base name, e.g. path
     * /tmp/beep.wav becomes folder/beep.wav. Returns null when the path is null or empty, the
     * source file is missing, or creation fails.
     */
    private static IFile addResourceFile(String path, IFolder folder) {
        int eid = log.methodEntry(new Object[] { ProjectWizard.class, path, folder });
        IFile file = null;
        if ((path != null) && (path.length() > 0)) {
            File paths = new File(path);
            file = folder.getFile(paths.getName());
            try {
                file.create(new FileInputStream(paths), true, null);
            } catch (FileNotFoundException e) {
                Activator.implementationError("cannotRetrieveInternalFile", e, paths);
                log.methodException(eid, e);
                file = null;
            } catch (CoreException e) {
                Activator.errorDialog("CreateProjectError.cannotCreateFile", e, new Object[] { file
                        .getFullPath().toOSString() });
                log.methodException(eid, e);
                file = null;
            }
        }
        return log.methodExit(eid, file);
    }

    /**
     * Reads "<template>.tpl" from the resource directory and writes the result to a file named
     * template relative to container, e.g. build.xml.tpl becomes build.xml. Creation errors are
     * shown in a dialog and not rethrown.
     */
    public static void addResourceFromTemplate(String template, IContainer container, MapHelper<String> vars) {
        int eid = log.methodEntry(new Object[] { ProjectWizard.class, template, container, vars });

        StringWriter sw = generateFromTemplate(template + ".tpl", vars);
        IFile file;
        file = container.getFile(new Path(template));
        try {
            file.create(new ByteArrayInputStream(sw.toString().getBytes()), true, null);
        } catch (CoreException e) {
            Activator.errorDialog("CreateProjectError.cannotCreateFile", e, new Object[] { file
                    .getFullPath().toOSString() });
            log.methodException(eid, e);
        }

        log.methodExit(eid);
    }

    /**
     * Loads the template from the SDK resource directory and expands it with vars into a
     * StringWriter. ExplicitEOL is set to false before apply runs. Returns null when the template
     * file is missing. The input stream is closed in finally, and a close failure is only logged.
     */
    private static StringWriter generateFromTemplate(String template, MapHelper<String> vars) {
        int eid = log.methodEntry(new Object[] { ProjectWizard.class, template, vars });
        StringWriter sw = new StringWriter();
        String file = Activator.getResRef() + "/" + template;
        try {
            FileInputStream in = new FileInputStream(new File(file));
            try {
                TemplateInterpreter interpreter = new TemplateInterpreter();
                interpreter.ExplicitEOL = false;
                interpreter.apply(in, sw, vars);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    log.methodException(eid, e);
                }
            }
        } catch (FileNotFoundException e) {
            sw = null;
            Activator.implementationError("cannotRetrieveInternalFile", e, file);
            log.methodException(eid, e);
        }
        return log.methodExit(eid, sw);
    }

}
