package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.Util;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.CodeGenerationException;
import com.belravan.sdk.penlet.EventListenerType;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.UnknownAreaException;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * A class representing a Penlet project.
 * 
 */
public class PenletProject implements PenletNature {
	private static final Logger log = Logger.getLogger(PenletProject.class);

	private ConfigurationEditor PCE = null;

	public ConfigurationEditor getPCE() {
		return PCE;
	}

	public void setPCE(ConfigurationEditor pce) {
		PCE = pce;
	}

	/**
	 * The underlying project.
	 */
	private IProject project;

	/**
	 * The content of file "build.properties"
	 */
	private Properties penletProperties = null;

	/**
	 * The content of file .pproject.
	 */
	private Properties projectProperties;

	/**
	 * {@inheritDoc}
	 */
	public void configure() throws CoreException {
		int tag = log.methodEntry();

		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		
		for (int i = 0; i < commands.length; ++i) {
			// The builder is only added if it is absent, so calling configure again never adds a
			// second entry.
			if (commands[i].getBuilderName().equals("com.belravan.sdk.penletProject.penletBuilder")) {
				log.methodExit(tag);
				return;
			}
		}
			
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = desc.newCommand();
		command.setBuilderName("com.belravan.sdk.penletProject.penletBuilder");
		// The builder is appended last, so it runs after the builders already in the build spec.
		newCommands[newCommands.length - 1] = command;
		desc.setBuildSpec(newCommands);
		project.setDescription(desc, null);

		log.methodExit(tag);
	}

	/**
	 * {@inheritDoc}
	 */
	public void deconfigure() throws CoreException {
		int tag = log.methodEntry();
		
		IProjectDescription description = getProject().getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals("com.belravan.sdk.penletProject.penletBuilder")) {
				// Only the first matching entry is dropped. For example, [A, P, B] with i = 1
				// copies A, then B into slot 1, giving [A, B].
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i,
						commands.length - i - 1);
				description.setBuildSpec(newCommands);
				getProject().setDescription(description, null);
				return;
			}
		}

		log.methodExit(tag);
	}

	/**
	 * {@inheritDoc}
	 */
	public IProject getProject() {
		int tag = log.methodEntry();
		return log.methodExit(tag, project);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setProject(IProject project) {
		log.method(new Object[] { project });
		this.project = project;
	}

	/**
	 * {@inheritDoc}
	 */
	public IJavaProject getJavaProject() {
		int tag = log.methodEntry();
		
		return log.methodExit(tag, JavaCore.create(getProject()));
	}

	/**
	 * Creates a <code>PenletNature</code> given an <code>IProject</code>.
	 * 
	 * @return a <code>PenletNature</code>.
	 */
	public static PenletProject create(IProject project) throws CoreException {
		int tag = log.methodEntry(new Object[] { project });
			
		if (project instanceof PenletProject)
			return (PenletProject) project;
			
		return log.methodExit(tag,
				(PenletProject) project.getNature("com.belravan.sdk.penletProject.PenletNature"));
		
	}

	/**
	 * Returns true if the given project has a PenletNature.
	 * 
	 * @param project Project to check
	 * @return True if the project is open and has a PenletNature
	 */
	public static boolean hasPenletNature(IProject project) throws CoreException {
		int tag = log.methodEntry(new Object[] { project });
		
		return log.methodExit(tag,
				project.isOpen() && project.hasNature("com.belravan.sdk.penletProject.PenletNature"));
	}

	/**
	 * Returns true if the project that the given java project wraps has a
	 * PenletNature.
	 * 
	 * @param project Project to check
	 * @return True if the project is open and has a PenletNature
	 */
	public static boolean hasPenletNature(IJavaProject project)
			throws CoreException {
		int tag = log.methodEntry(new Object[] { project });
		
		return log.methodExit(tag, hasPenletNature(project.getProject()));
	}

	/**
	 * Invokes ANT to build the attached PenletProject.
	 */
	public void build() throws IOException, CoreException {
		IFile buildfile = project.getFile("build.xml");

		// Build properties are updated before Ant runs. The build then runs "clean" before
		// "build".
		Activator.updateBuildProperties(getProject());

		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(buildfile.getRawLocation().toOSString());
		runner.setExecutionTargets(new String[] { "clean", "build" });
		runner.run();
		// The refresh makes files that Ant wrote outside the workspace API visible to the
		// workspace.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
	}
		
	/**
	 * Get a property from the properties file (build.properties)
	 */
	public String getPenletProperty(String key) throws IOException {
		int tag = log.methodEntry(new Object[] { key });
		
		// The file is loaded lazily, once. Later edits on disk are not seen until
		// loadPenletProperties is called again.
		if (penletProperties == null) {
			loadPenletProperties();
		}

		return log.methodExit(tag, penletProperties.getProperty(key));
	}

	/**
	 * set a property into properties (in-memory, no flash back automatically)
	 */
	public void setPenletProperty(String key, String value) throws IOException {
		int tag = log.methodEntry(new Object[] { key, value });
		
		if (penletProperties == null)
			loadPenletProperties();

		log.methodExit(tag, penletProperties.setProperty(key, value));
	}

	/**
	 * (Re)load the properties from the project's properties file
	 * (build.properties).
	 */
	public void loadPenletProperties() throws IOException {
		int tag = log.methodEntry();
		
		// The field is replaced before reading. Any unsaved setPenletProperty changes are lost,
		// and if the read fails the field stays an empty Properties, not null, so later gets
		// return null without retrying.
		penletProperties = new Properties();
		IFile f = project.getFile("build.properties");
		InputStream is = null;
		try {
			// The file is refreshed first because getContents fails on a resource that is out of
			// sync with disk.
			f.refreshLocal(IResource.DEPTH_INFINITE, null);
			is = f.getContents();
			penletProperties.load(is);
		} catch (CoreException e) {
			IOException io = new IOException(
					"cannot load penlet properties for project "
							+ getProject().getName());
			io.initCause(e);
			// The CoreException is kept as the cause, and the finally block still closes the
			// stream.
			throw log.methodExitException(tag, io);
		} finally {
			if (is != null)
				is.close();
		}
	}

	/**
	 * Use this method to update the properties file (build.properties),
	 * MAKE SURE the changes are committed with this method
	 */
	public void savePenletProperties() throws IOException {
		// The method does nothing when nothing was ever loaded, so an unread file is never
		// overwritten with empty contents.
		if (penletProperties == null)
			return;
		
		IFile f = project.getFile("build.properties");
		// This writes straight to the file system, truncating the file, so the refresh below is
		// needed for the workspace to see the new contents.
		OutputStream os = new FileOutputStream(f.getLocation().toFile());
		try {
			penletProperties.store(os, "Belravan build setting");
			f.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
		} finally {
			if (os != null)
				os.close();
		}
	}

	/**
	 * Load the project properties from project properties file (.pproject)
	 */
	public void loadProjectProperties() throws IOException {
		int tag = log.methodEntry();
		
		projectProperties = new Properties();
		IFile f = project.getFile(".pproject");
		InputStream is = null;
		try {
			f.refreshLocal(IResource.DEPTH_INFINITE, null);
			is = f.getContents();
			projectProperties.load(is);
		} catch (CoreException e) {
			IOException io = new IOException(
					"cannot load project properties for project "
							+ getProject().getName());
			io.initCause(e);
			throw log.methodExitException(tag, io);
		} finally {
			if (is != null)
				is.close();
		}		
	}

	/**
	 * load the default settings
	 * 
	 */
	public void loadDefaultProjectProperties() throws IOException {
		// This replaces all current project properties with the two defaults and overwrites
		// .pproject.
		projectProperties = new Properties();
	
		projectProperties.setProperty(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getID(),
				LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getDefaultValue().toString());
		projectProperties.setProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(),
				LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getDefaultValue().toString());
		saveProjectProperties();
	}

	/**
	 * Save the project properties to the project properties file (.pproject)
	 */
	public void saveProjectProperties() throws IOException {
		if (projectProperties == null)
			return;
		
		IFile f = project.getFile(".pproject");
		OutputStream os = new FileOutputStream(f.getLocation().toFile());
		
		try {
			projectProperties.store(os, "Belravan project settings");
			f.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
		} finally {
			if (os != null)
				os.close();
		}
	}

	/**
	 * Get a project property from the properties file (.pproject)
	 */
	public String getProjectProperty(String key) throws IOException {
		int tag = log.methodEntry(new Object[] { key });
		
		// Any failure to read .pproject, including a missing file, falls back to the defaults, and
		// those defaults are saved to disk at once. setProjectProperty has no such fallback and
		// throws instead.
		if (projectProperties == null)
			try {
				loadProjectProperties();
			} catch (Exception e) {
				loadDefaultProjectProperties();
			}

		return log.methodExit(tag, projectProperties.getProperty(key));
	}

	/**
	 * set a project property into properties (in-memory, no flash back
	 * automatically)
	 */
	public void setProjectProperty(String key, String value) throws IOException {
		int tag = log.methodEntry(new Object[] { key, value });
		
		if (projectProperties == null)
			loadProjectProperties();

		log.methodExit(tag, projectProperties.setProperty(key, value));
	}

	/**
	 * Get the name of the application. I.e., app.name property of
	 * build.properties. Any spaces in the name get replaced with underscores.
	 * 
	 * @return The name of the application, null if not set
	 */
	public String getAppName() throws IOException {
		String name = getPenletProperty("app.name");
		// Only spaces are replaced. For example, "My Pen App" becomes "My_Pen_App".
		return (name != null) ? name.replace(" ", "_") : null;
	}

	/**
	 * Get the pathname to the jarfile after this app is built
	 * 
	 * @return The pathname, relative to the project root, null if the
	 *         application name is not set
	 */
	public String getJarPathname() throws IOException {
		String file = getAppName();
		String path = null;
		
		if (file != null) {
			// For example, app name "My_Pen_App" gives "dist/lib/My_Pen_App.jar".
			path = "dist/lib/" + file + ".jar";
		}
		return path;
	}

	/**
	 * Add a new handler to receive events for this area.
	 * 
	 * @param areaID ID of the area
	 * @param areaName Name of the area
	 * @param eventType Events to listen for
	 */
	public void addAreaHandler(int areaID, String areaName, AreaEventType eventType)
			throws CodeGenerationException {
		int tag = log.methodEntry(new Object[] { areaID, areaName, eventType });
		
		String methodName = CodeGenerator.createAreaHandlerMethodName(areaName, eventType);

		try {
			//Add listeners
			if ((eventType == AreaEventType.PEN_DOWN) || (eventType == AreaEventType.PEN_UP)) {
				// The listener is added through a separate generator that commits on its own. It
				// stays in place even if the conflict check below throws.
				addEventListener(EventListenerType.PENTIP);
			} else if ((eventType == AreaEventType.AREA_ENTER) || (eventType == AreaEventType.AREA_EXIT)) {
				addEventListener(EventListenerType.REGION);
			} else if(eventType == AreaEventType.STROKE) {
				addEventListener(EventListenerType.STROKE);
			}
			
			CodeGenerator generator = new CodeGenerator(getJavaProject());

			Map<Integer, AreaDesc> areas = generator.getAreas();
			for (AreaDesc area : areas.values()) {
				// an area matching only by ID or only by name is a conflict
				if ((areaID == area.getAreaID())
						!= areaName.equalsIgnoreCase(area.getAreaName())) {
					String msg = null;
					
					// A matching ID with a different name, e.g. existing 5 "Stop", is reported as
					// misnamed. Otherwise the name matched another ID, e.g. existing 7 "play",
					// which is reported as a duplicate.
					if (areaID == area.getAreaID()) {
						msg = ErrorMessages.getString( "exc.misnamedAreaName",
								areaName, area.getAreaName(),
								area.getAreaID());
					} else {
						msg = ErrorMessages.getString(
								"exc.duplicateAreaName", areaName,
								area.getAreaName(), area.getAreaID());
					}

					// This throw is inside the try, so the catch below wraps it. Callers get a
					// CodeGenerationException with this IllegalArgumentException as its cause.
					throw log.methodThrowsException(tag,
							new IllegalArgumentException(msg));
				}
			}

			generator.addMethodDelegator(areaID, eventType, methodName);
			// The stub uses the same methodName that the delegator was given, so the delegator and
			// the generated method stay paired. Its body just returns true.
			generator.addMethod("protected boolean " + methodName
					+ "(long time, Region region, PageInstance page) {\n"
					+ "\treturn true;\n" + "}\n");
			generator.endModification();
		} catch (Exception e) {
			throw log.methodExitException(tag,
				new CodeGenerationException( ErrorMessages.getString(
						"exc.cannotAddAreaHandler", areaName,
						eventType.toString(), areaID), e));
		}
		log.methodExit(tag);
	}

	/**
	 * Remove a area handler.
	 * 
	 * @param areaID ID of the area whos handler will be removed
	 * @param eventType The type of handler
	 */
	public void removeAreaHandler(int areaID, AreaEventType eventType)
			throws CodeGenerationException {
		int tag = log.methodEntry(new Object[] { areaID, eventType });
		
		// Null is rejected before the try, so it reaches the caller as an
		// IllegalArgumentException, not wrapped. The catch below also calls eventType.toString().
		if (eventType == null)
			throw new IllegalArgumentException(
					ErrorMessages.getString("exc.eventTypeNull"));

		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());

			// The name returned by removeMethodDelegator selects which method is removed.
			String methodname = generator.removeMethodDelegator(areaID, eventType);
			generator.removeMethod(methodname, null);
			generator.endModification();
		} catch (Exception e) {
			throw log.methodExitException(tag,
				new CodeGenerationException( ErrorMessages.getString(
						"exc.cannotRemoveAreaHandler", eventType.toString(),
						areaID), e));
		}
		log.methodExit(tag);
	}

	/**
	 * Rename the given area handler method.
	 * 
	 * @param prevAreaName Current name of the area
	 * @param newAreaName New name of the area
	 */
	public void renameArea(String prevAreaName, String newAreaName)
			throws CodeGenerationException, IllegalArgumentException,
			UnknownAreaException {
		int tag = log.methodEntry(new Object[] { prevAreaName, newAreaName });
		
		if (prevAreaName == null)
			throw new IllegalArgumentException(
					ErrorMessages.getString("exc.areaNameNull"));

		if (newAreaName == null)
			throw new IllegalArgumentException(
					ErrorMessages.getString("exc.newNameNull"));

		if (prevAreaName.equalsIgnoreCase(""))
			prevAreaName = "bla";

		final String newName = Util.validateIdentifier(newAreaName);

		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());

			// The name check is case-insensitive and includes the area being renamed. Renaming
			// "Play" to "play" therefore counts as a duplicate of itself.
			for (AreaDesc area : generator.getAreas().values()) {
				if (newName.equalsIgnoreCase(area.getAreaName())) {
					throw log.methodThrowsException(tag,
							new IllegalArgumentException(
									ErrorMessages.getString(
											"exc.duplicateAreaName", newName,
											area.getAreaName(), area.getAreaID())));
				}
			}

			// Every event type's handler name is renamed, because a handler may exist for any of
			// them.
			for (AreaEventType type : AreaEventType.values()) {
				String prevMethodName = CodeGenerator.createAreaHandlerMethodName(
						prevAreaName, type);
				String newMethodName = CodeGenerator
						.createAreaHandlerMethodName(newName, type);
				generator.renameMethod(prevMethodName, newMethodName);
			}
			generator.endModification();
		} catch (Exception e) {
			throw log.methodExitException(tag,
				new CodeGenerationException( ErrorMessages.getString(
						"exc.cannotRenameAreaHandler", prevAreaName, newName),
						e));
		}

		log.methodExit(tag);
	}

	/**
	 * Get all of the currently declared areas listened for by this Penlet.
	 * 
	 * @return A map of area IDs to AreaDescs
	 */
	public Map<Integer, AreaDesc> getAreas() throws CodeGenerationException, CoreException {
		int tag = log.methodEntry();
		
		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());
			return log.methodExit(tag, generator.getAreas());
		} catch (JavaModelException e) {
			throw log.methodExitException(tag,
					new CodeGenerationException(
							ErrorMessages.getString("exc.cannotDecodeAreas",
									project.getName()), e));
		}
	}

	/**
	 * Open an editor for the given event.
	 * 
	 * @param areaID ID of the area
	 * @param eventType Event to view
	 */
	public boolean openEditor(int areaID, AreaEventType eventType)
			throws IllegalArgumentException, UnknownAreaException,
			CoreException {
		int tag = log.methodEntry(new Object[] { areaID, eventType });
		
		if (eventType == null)
			throw log.methodThrowsException(tag,
					new IllegalArgumentException(
							ErrorMessages.getString("exc.eventTypeNull")));

		CodeGenerator generator = new CodeGenerator(getJavaProject());
		return log.methodExit(tag, generator.openEditor(areaID, eventType));
	}

	/**
	 * Add the named event listener.
	 * 
	 * @param eventListener The EventListenerType indicating which of the
	 *        built in handlers to add
	 */
	public void addEventListener(EventListenerType eventListener)
			throws CodeGenerationException, IllegalArgumentException {
		int tag = log.methodEntry(new Object[] { eventListener });
		
		if (eventListener == null)
			throw log.methodThrowsException(tag,
					new IllegalArgumentException(
							ErrorMessages.getString("listenerTypeNull")));

		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());
			generator.addEventListener(eventListener);
			generator.endModification();

		} catch (Exception e) {
			throw log.methodExitException(tag,
				new CodeGenerationException( ErrorMessages.getString(
						"exc.cannotAddEventListener", eventListener), e));
		}
		log.methodExit(tag);
	}

	/**
	 * Set the active event listeners.
	 * 
	 * @param eventListeners The set of listeners to be included in this penlet.
	 * 
	 */
	public void setEventListeners(EnumSet<EventListenerType> eventListeners)
			throws CodeGenerationException {
		int tag = log.methodEntry(new Object[] { eventListeners });
		
		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());

			// Listeners outside the set are removed first, then the set's members are added. An
			// empty set removes every listener; complementOf still works because an EnumSet knows
			// its element type.
			for (EventListenerType eventListener : EnumSet.complementOf(
					eventListeners).toArray(new EventListenerType[0]))
				generator.removeEventListener(eventListener);

			for (EventListenerType eventListener : eventListeners
					.toArray(new EventListenerType[eventListeners.size()]))
				generator.addEventListener(eventListener);

			generator.endModification();
		} catch (Exception e) {
			throw log.methodExitException(tag,
				new CodeGenerationException( ErrorMessages.getString(
						"exc.cannotModifyEventListeners", project.getName()), e));
		}
		log.methodExit(tag);
	}

	/**
	 * The active listeners of this penlet.
	 * 
	 * @return A set of EventListenerTypes indicating which of the built in
	 * handlers the penlet is generating code for.
	 */
	public EnumSet<EventListenerType> getEventListeners()
			throws CodeGenerationException, CoreException {
		int tag = log.methodEntry();
		
		try {
			CodeGenerator generator = new CodeGenerator(getJavaProject());
			return log.methodExit(tag, generator.getEventListeners());
		} catch (JavaModelException e) {
			throw log.methodExitException(tag,
					new CodeGenerationException( ErrorMessages.getString(
							"exc.cannotDecodeEventListeners", project.getName()),
							e));
		}
	}

	/**
	 * @return The source folder, typically "src"
	 */
	public IFolder getSourceFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("src"));
	}

	/**
	 * @return The resource folder, typically "res"
	 */
	public IFolder getResourceFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("res"));
	}

	/**
	 * @return The folder for images, typically "res/images"
	 */
	public IFolder getImageFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("res/images"));
	}

	/**
	 * @return The folder for audio, typically "res/audio"
	 */
	public IFolder getAudioFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("res/audio"));
	}

	/**
	 * @return The folder for English-specific files, typically "res/en"
	 */
	public IFolder getEnFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("res/en"));
	}

	/**
	 * @return The distribution folder, typically "dist"
	 */
	public IFolder getDistFolder() {
		int tag = log.methodEntry();
		return log.methodExit(tag, getProject().getFolder("dist"));
	}

	/**
	 * @return The associated Penlet class, based on properties file.
	 */
	public String getPenletClass() {
		int tag = log.method(new Object[0]);
		
		try {
			// The file is reread on every call. A null result means either the class is not a
			// penlet or reading failed; failures are logged, not thrown.
			loadPenletProperties();
			String penlet = getPenletProperty("app.penlet.class");
			return (PenletProjectUtil.isPenlet(this, penlet) ? penlet : null);
		} catch (CoreException e) {
			log.methodException(tag, e);
		} catch (IOException e) {
			log.methodException(tag, e);
		}
		return null;
	}

	/**
	 * Get the group name.
	 * 
	 * @return the group name
	 */
	public String getGroupName() throws IOException {
		// The file is reread first, so unsaved in-memory edits are dropped. When no group name is
		// set, the penlet name and version are copied into the group fields, the flag is set to
		// "true", and both files are saved.
		loadPenletProperties();
		if (getPenletProperty(LocaleSetting.PROPERTY_GROUP_NAME.getID()) == null) {
			setPenletProperty(LocaleSetting.PROPERTY_GROUP_NAME.getID(),
					getPenletProperty(LocaleSetting.PROPERTY_PENLET_NAME.getID()));
			setPenletProperty(LocaleSetting.PROPERTY_GROUP_VERSION.getID(),
					getPenletProperty(LocaleSetting.PROPERTY_PENLET_VERSION.getID()));
			setProjectProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(), "true");
			savePenletProperties();
			saveProjectProperties();
		}
		return getPenletProperty(LocaleSetting.PROPERTY_GROUP_NAME.getID());
	}

	/**
	 * Set the group name.
	 * 
	 * @param name the name of the group
	 * 
	 */
	public void setGroupName(String name) throws IOException {
		// The flag is set to "false" so the group no longer follows the penlet name and version.
		// Both files are written.
		setProjectProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(), "false");
		setPenletProperty(LocaleSetting.PROPERTY_GROUP_NAME.getID(), name.trim());
		saveProjectProperties();
		savePenletProperties();
	}

	/**
	 * Get the group version.
	 * 
	 * @return the group version
	 */
	public String getGroupVersion() throws IOException {
		// This shares the same reread-and-fill rule as getGroupName. A missing group version
		// triggers a copy of both the name and the version.
		loadPenletProperties();
		if (getPenletProperty(LocaleSetting.PROPERTY_GROUP_VERSION.getID()) == null) {
			setPenletProperty(LocaleSetting.PROPERTY_GROUP_NAME.getID(),
					getPenletProperty(LocaleSetting.PROPERTY_PENLET_NAME.getID()));
			setPenletProperty(LocaleSetting.PROPERTY_GROUP_VERSION.getID(),
					getPenletProperty(LocaleSetting.PROPERTY_PENLET_VERSION.getID()));
			setProjectProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(), "true");
			savePenletProperties();
			saveProjectProperties();
		}
		return getPenletProperty(LocaleSetting.PROPERTY_GROUP_VERSION.getID());
	}

	/**
	 * Set the group version.
	 * 
	 * @param version the version of the group
	 * 
	 */
	public void setGroupVersion(String version) throws IOException {
		setProjectProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(), "false");
		setPenletProperty(LocaleSetting.PROPERTY_GROUP_VERSION.getID(), version);
		saveProjectProperties();
		savePenletProperties();
	}

	/**
	 * @return whether to use penlet name version as the group name/version
	 */
	public boolean isUsePenletNameVersionForGroup() throws IOException {
		String v = getProjectProperty(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID());
		// A missing value or exactly "true" counts as true. Any other value, including "TRUE",
		// counts as false.
		if ((v == null) || (v.equals("true")))
			return true;
		else
			return false;
	}

	@Override
	public String toString () {
		String result = "App Name: ";
		
		try {
			result += getAppName();
		} catch (IOException e) {
			result += "<undetermined>";
		}
		
		result += " - Group Name: ";
		
		try {
			// getGroupName can save both property files when no group name is set, so building
			// this string may write to disk.
			result += getGroupName();
		} catch (IOException e) {
			result += "<undetermined>";
		}
		
		// The project name is put in front only after the app and group parts are built.
		result = "Project Name: " + getProject().getName() + " - " + result;
		
		return result;
	}
}
