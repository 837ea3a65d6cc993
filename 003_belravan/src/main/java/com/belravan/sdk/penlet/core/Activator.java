package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.logging.Level;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.UIActivator;
import com.belravan.sdk.lib.Activator.ExeType;
import com.belravan.sdk.lib.Activator.PathType;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends UIActivator {
	private static final Logger log = Logger.getLogger(Activator.class);

	public static final String PLUGIN_ID     = "com.belravan.sdk.penletProject";
	public static final String TEST_PLUGIN_ID = "com.belravan.sdk.penlet";
	
	// The shared instance
	private static Activator plugin;

	//installed Penlets to the pen
	private static ArrayList<String> installedPenlets;
	//locked penlets in cvs
	private static String[] lockedPenlets = {
		"Movies",
		"Paper Replay",
		"Piano",
		"Quick Commands",
		"Scientific Calculator",
		"Settings",
		"Tetrominoes",
		"Translator Demo"
	};
	
	/**
	 * {@inheritDoc}
	 */
	public String getPluginId() {
		return PLUGIN_ID ;
	}
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		int logIndex = log.methodEntry();
		// Assigned only after super.start succeeds.
		plugin = this;
		log.methodExit(logIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception {
		int logIndex = log.methodEntry();
		// The static state is cleared before super.stop runs.
		installedPenlets = null;
		plugin = null;
		super.stop(context);
		log.methodExit(logIndex);		
	}

	/**
	 * Return path of a file in temporary directory
	 * 
	 * @param name
	 *            File Name 
	 * @return a {@link org.eclipse.core.runtime.IPath IPath}
	 */
	public IPath getTempFile(String name) {
		int methodIndex = log.methodEntry(name);
		// Only a path under this plug-in's state location is built; no file is created.
		IPath path = getStateLocation().append(name);
		return log.methodExit(methodIndex, path);
	}

	/**
     * Return a series of extensions to be filtered on an audio file dialog
     * 
	 * @return a {@link java.lang.String String}
	 */
	public String getAudioFormatLabel() {
		int methodIndex = log.methodEntry();
		String labels =  DialogMessages.getString(
				"audioFormatLabel", "*.wav; *.wv; *.aac");
		return log.methodExit(methodIndex, labels);
	}

	/**
     * Return a series of extensions to be filtered on an image file dialog
     * 
	 * @return a {@link java.lang.String String}
	 */
	public String getImageFormatLabel() {
		int methodIndex = log.methodEntry();
		String labels =  DialogMessages.getString(
				"imageFormatLabel", "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw");
		return log.methodExit(methodIndex, labels);
	}

	/**
	 * Tells which suffixes can be handled for conversion to color TIFs.
	 * Presently that includes all ImageIO formats except for TIF and Pixar raw
	 * 
	 * @return a {@link java.lang.String String}
	 */
	public String getConvertableImageFormatLabel() {
		int methodIndex = log.methodEntry();
		String labels =  DialogMessages.getString(
				"imageFormatLabel", "*.gif; *.jpg; *.jpeg; *.png; *.bmp");
		return log.methodExit(methodIndex, labels);
	}

	/**
	 * Get standard penletsdk jar file references.
	 * 
	 * @return A standard placeholder string for the core library jar path.
	 */
	public static String getLibRef() {
		int methodIndex = log.methodEntry(Activator.class);
		return log.methodExit(methodIndex, getLibPath(PathType.PLUGIN_REF));
	}

	/**
	 * The location (on this machine) of the default PenletSDK
	 * 
	 * @return default location of the PenletSDK
	 */
	public static String getPenletSDK() {
		int methodIndex = log.methodEntry(Activator.class);
		return log.methodExit(methodIndex, getLibPath(PathType.PENLETSDK_REF));
	}

	
	/**
	 * Get the location of JavaRuntime-related jar files
	 * 
	 * @return standard JavaRuntime jar path
	 */
	public static String getJarRef() {
		int methodIndex = log.methodEntry(Activator.class);
		return log.methodExit(methodIndex, getLibPath(PathType.JAR_REF));
	}

	/**
	 * Get the location of JavaRuntime-related resources
	 * 
	 * @return standard JavaRuntime res path
	 */
	public static String getResRef() {
		int methodIndex = log.methodEntry(Activator.class);
		return log.methodExit(methodIndex, getLibPath(PathType.RES_REF));
	}

	/**
	 * Get a standard path for Belravan-related items.
	 * 
	 * @param type
	 *            Type of path wanted
	 * @return the standard path specified by the type wanted
	 */
	public static String getLibPath(PathType type) {
		int methodIndex = log.methodEntry(Activator.class, type);
		String path = null;
		try {
			path = com.belravan.sdk.lib.Activator.getLibPath(type);
		} catch (IOException exc) {
			// On failure an error dialog is shown and null is returned, so callers of every
			// get*Ref method can receive null.
			Activator.errorDialog("Error.cannotFindPlugin", exc);
			log.methodException(methodIndex, exc);
		}
		return log.methodExit(methodIndex, path);
	}

	/**
	 * Get a standard path for tools
	 * 
	 * @param type	Type of path wanted
	 * @return the standard path specified by the type wanted
	 */
	public static String getExePath(ExeType type) {
		int methodIndex = log.methodEntry();
		String exe = com.belravan.sdk.lib.Activator.getExe(type);
		return log.methodExit(methodIndex, exe);
	}

	/**
	 * Log a message with the plugin log
	 * 
	 * @param what String of things to write to the log
	 */
	public static void log(Object... what) {
		int methodIndex = log.methodEntry(Activator.class, what);
		// A null array logs an empty message. Otherwise the items are joined with ", ", so ("a",
		// 3) logs "a, 3".
		log(Factory.Status(PLUGIN_ID, what == null ? "" : StringUtil.join(", ", what)));
		log.methodExit(methodIndex);
	}

	/**
	 * Log an exception with the plugin log
	 * 
	 * @param e
	 *            An exception
	 * @param what
	 *            String of things to write to the log
	 */
	public static void log(Exception e, String... what) {
		int methodIndex = log.methodEntry(Activator.class, e, what);
		log(Factory.Status(PLUGIN_ID, what == null ? "" : StringUtil.join(what), e));
		log.methodExit(methodIndex);
	}

	/**
	 * Log a status message with the plugin log
	 * 
	 * @param status
	 *            An IStatus object
	 */
	public static void log(IStatus status) {
		int methodIndex = log.methodEntry(Activator.class, status);
		// A null status is ignored. In debugging mode the status is also echoed to standard
		// output.
		if (status != null) {
			if (getDefault().isDebugging()) {
				System.out.println(status.toString());
			}
			getDefault().getLog().log(status);
		}
		log.methodExit(methodIndex);
	}

	// Dialogs
	/**
	 * Pops up an info dialog box.
	 * @param label
	 * 		A key into a properties file with a display label.
	 * @param args
	 * 		Any arguments to label.
	 */
	public static void informationDialog(String label, Object... args) {
		int methodIndex = log.methodEntry(Activator.class, label, args);
		// the message ID is for get get the title from the .properties file
		// the label segments contains a message ID in the first element and a
		// description, if any, in the rest of it
		// When extracting the message ID we leave the "." off to get to the
		// first word
		int dot = label.indexOf('.');
		String messageId = label;
		// The title key comes from the text before the first dot, so "Deploy.failed" uses
		// "Deploy.title" and a label with no dot uses "Message.title". The whole label is always
		// the message key. Display.getCurrent() is null off the UI thread, so this must run on it.
		String tagMsg =  dot < 0 ? "Message.title" : (label.substring(0,dot) + ".title");
		MessageDialog.openInformation(
				Display.getCurrent().getActiveShell(),
				ErrorMessages.getString(tagMsg),
				ErrorMessages.getString(messageId,args));
		log.methodExit(methodIndex);
	}
	/**
	 * Raise an error dialog, use the default title associated with "Error.title".
	 * 
	 * @param label
	 *            A message key that will be used to look up the display message
	 *            in the .properties file
	 * @param args
	 *            Arguments needed by the message key
	 */
	public static void errorDialog(String label, Object... args) {
		int methodIndex = log.method(Activator.class, label, args);
		// the message ID is for get get the title from the .properties file
		// the label segments contains a message ID in the first element and a
		// description, if any, in the rest of it
		// When extracting the message ID we leave the "." off to get to the
		// first word
		int dot = label.indexOf('.');
		String msgID = label;
		// Same title rule as above, but with "Error.title" as the fallback. The message is logged
		// at ERROR before the dialog opens, and the dialog shows it through the status.
		String titleID =  dot < 0 ? "Error.title" : (label.substring(0,dot) + ".title");
		log.methodData(methodIndex,Level.ERROR, ErrorMessages.getString(msgID, args));
		ErrorDialog.openError(
				Display.getCurrent().getActiveShell(), 
				ErrorMessages.getString(titleID),
				null,
				Factory.Status(PLUGIN_ID, ErrorMessages.getString(msgID, args), null));
		log.methodExit(methodIndex);
	}

	/**
	 * Raise an error dialog associated with an exception, use the default title associated with "Error.title".
	 * 
	 * @param label
	 *            A message key that will be used to look up the display message
	 *            in the .properties file
	 * @param  status
	 * 			  A status object to be displayed
	 * @param  args
	 *            Arguments needed by the message key
	 */
	public static void errorDialog(String label, IStatus status, Object... args) {
		int methodIndex = log.method(Activator.class, label, status, args);
		// the message ID is for get get the title from the .properties file
		// the label segments contains a message ID in the first element and a
		// description, if any, in the rest of it
		// When extracting the message ID we leave the "." off to get to the
		// first word
		int dot = label.indexOf('.');
		String msgID = label;
		// The message is passed directly, and the given status is shown as the details.
		String titleID =  dot < 0 ? "Error.title" : (label.substring(0,dot) + ".title");
		log.methodData(methodIndex, Level.ERROR, ErrorMessages.getString(msgID, args));
		ErrorDialog.openError(
				Display.getCurrent().getActiveShell(), 
				ErrorMessages.getString(titleID),
				ErrorMessages.getString(msgID, args),
				status);
		log.methodExit(methodIndex);
	}

	/**
	 * Raise an error dialog associated with an exception.
	 * use the text associated with the label as both a title and as a message.
	 * The extract the actual title, look for a series of words in the label separated by "."
	 * and use the first such word as a lookup for the title, and use the rest of the label as a
	 * message text.
	 * 
	 * @param label
	 *            A message key that will be used to look up the display message
	 *            in the .properties file
	 * @param  e
	 * 			  An exception to be displayed
	 * @param  args
	 *            Arguments needed by the message key
	 */
	public static void errorDialog(String label, Throwable e, Object... args) {
		int methodIndex = log.method(Activator.class, label, e, args);
		// the message ID is for get get the title from the .properties file
		// the label segments contains a message ID in the first element and a
		// description, if any, in the rest of it
		// When extracting the message ID we leave the "." off to get to the
		// first word
		int dot = label.indexOf('.');
		// When there is no dot, this search also starts at 0 and returns -1. For example,
		// "Build.failed.noJar" gives title "Build.title", message "Build.failed", and description
		// "Build.failed.noJar". "Build.failed" keeps the whole label as the message and has no
		// description.
		int dot2 = label.indexOf('.', dot + 1);
		String msgID = label;
		String titleID = null;
		String descriptionID = null;
		if (dot < 0) {
		    // IF there is no '.', no title can be found
            titleID = "Error.title";
        } else {
            // If there is only one '.', use the text before the '.' as a title,
            // but we do not have a description
            titleID = label.substring(0, dot) + ".title";
            // If there is a second '.', use the text before it as the message
            // and I will use the whole label as a description
            if (dot2 > 0) {
                // When found, dot2 is always greater than dot, which is at least 0, so this branch
                // covers every label with two or more dots.
                msgID = label.substring(0, dot2);
                descriptionID = label;
            }
        }
		log.methodData(methodIndex, Level.ERROR, ErrorMessages.getString(msgID, args));
		// synthesize a multiStatus out of the message ID and our exception
		IStatus status = Factory.MultiStatus(
		        PLUGIN_ID,
		        descriptionID != null ? ErrorMessages.getString(descriptionID) : null,
		        e);
		// This needs the UI thread, because Display.getCurrent() is null anywhere else.
		Shell activeShell = Display.getCurrent().getActiveShell();
		if (e != null) {e.printStackTrace();}
		ErrorDialog.openError(
				activeShell, 
				ErrorMessages.getString(titleID),
				ErrorMessages.getString(msgID, args),
				status);
		log.methodExit(methodIndex);
	}
	/**
	 * Handle an implementation error, that is, an exception that should not occur if
	 * entered correctly
	 * @param label
	 * 	message format
	 * @param e
	 * 	Exception
	 * @param args
	 * 	arguments for message format
	 */
	public static void implementationError(String label, Exception e, Object... args) {
		int methodIndex = log.method(Activator.class, label, e, args);
		// e must be non-null, because its message is read here.
		log(Factory.Status(PLUGIN_ID, e.getLocalizedMessage(), e));
		// The looked-up text becomes the single argument of "ImplementationError.msg". That label
		// has one dot, so the title is "ImplementationError.title" and there is no description.
		errorDialog("ImplementationError.msg", e, 
				new Object [] { ErrorMessages.getString("ImplementationError." + label, args)});
		log.methodExit(methodIndex);
	}

	/**
	 * Return penlets which have been discovered so far.
	 * @return names of penlets installed on the pen
	 */
	public ArrayList<String> getPenlets() {
		// The shared list is returned, so entries a caller adds persist until stop. The empty
		// string is always the first default.
		if (installedPenlets == null) {
			installedPenlets = new ArrayList<String>();
			installedPenlets.add("");
			installedPenlets.add("JavaRuntime");
			installedPenlets.add("MainMenuSyslet");
		}
		return installedPenlets;
	}
	
	/**
	 * Collects the source folder paths of the projects the given project
	 * depends on.
	 * @param proj	IProject
	 * @return the absolute source folder paths
	 * @throws IOException
	 * @throws CoreException
	 */
	public static List<String> getExternalSourcePath(
			IProject proj) throws IOException, CoreException {
		int methodIndex = log.method(proj);
		IJavaProject iproj = PenletProject.create(proj).getJavaProject();
		List<String> rval = new ArrayList<String>();
		// Only direct project dependencies are followed, one level deep. Missing or non-Java
		// members are skipped.
		for (IClasspathEntry entry : iproj.getRawClasspath()) {
			boolean isProjDep = (entry.getEntryKind() == 
				IClasspathEntry.CPE_PROJECT);
			if (isProjDep) {
				if(ResourcesPlugin.getWorkspace().getRoot().findMember(entry.getPath()) != null){
					IJavaElement dependentElement = JavaCore.create(
							ResourcesPlugin.getWorkspace().
							getRoot().findMember(entry.getPath()));
					if(dependentElement !=null){
						IJavaProject dependentProject = dependentElement.getJavaProject();
						if(dependentProject !=null){
							for (IClasspathEntry dependentEntry : dependentProject.getRawClasspath()) {
								if (dependentEntry.getEntryKind() == 
									IClasspathEntry.CPE_SOURCE) {
									// The workspace location plus the workspace-relative path, so
									// "/ws" and "/Dep/src" give "/ws/Dep/src".
									rval.add(
						                Platform.getLocation().toOSString() +
						                dependentEntry.getPath().toOSString());
							    }
							}
						}
					}
				}
			}
		}
		
		return log.methodExit(methodIndex, rval);
	}	
	/**
	 * This method gets all the properties from the build.properties file and
	 * updates 1. outdated java.src.path property with the correct external
	 * jar file names. 2. outdated penlet sdk home folder path with the updated
	 *    one
	 * @param proj	IProject
	 * @throws IOException
	 * @throws CoreException
	 */
	public static void updateBuildProperties(
			final IProject proj) throws IOException, CoreException {
		int methodIndex = log.methodEntry(proj);
		// FIRST get a reference to the build.properties file
		IPath outPath = proj.getProject().getFile("build.properties").getRawLocation();
        // With no raw location, nothing is read or written, but the refresh below still runs.
        if (outPath != null) {
          // bild a properties list from the existing build.properties file
          FileInputStream buildPropFile = new FileInputStream(
                  new File(outPath.toOSString()));
          // Create a properties table from the original fie
          Properties properties = new Properties();
          try {
              properties.load(buildPropFile);
          } finally {
              buildPropFile.close();
          }
          
          // make sure the Penlet SDK home path is up to date and valid
          // get the penletSDK home in the build file
          String oldPenletSdkHome = properties.getProperty(
          		LocaleSetting.PROPERTY_PENLETSDK_HOME.getID());
          // update the value
          properties.setProperty(LocaleSetting.PROPERTY_PENLETSDK_HOME.getID(),
              PenletProjectUtil.getPenletSDK(proj, properties));
          // Check to see if it is different from the one in the build.file,
          // if so, warn users with the pop-up dialog
          final String newPenletSDKHOME = properties.getProperty(
          		LocaleSetting.PROPERTY_PENLETSDK_HOME.getID());
          // Surrounding whitespace is ignored. Any other difference triggers the warning and
          // switches the project to the default SDK home.
          if (oldPenletSdkHome != null
                  && !newPenletSDKHOME.trim().equals(oldPenletSdkHome.trim())) {
        	  // Get PenletProject 
        	  Display.getCurrent().syncExec(new Runnable() {
				@Override
				public void run() {
		            MessageDialog.openWarning(
		            		Display.getCurrent().getActiveShell(),
		            		"Warning", 
		            		"The selected Penlet SDK is invalid (not exist or not a directory). "
		            		+ "It is changed to default.");
		            // Change the property in project
		            try {
				            PenletProject project = PenletProject.create(proj);
				            ConfigurationEditor pce = project.getPCE();
				            // The project properties are only updated when a configuration editor
				            // is present. Errors are logged, not rethrown.
				            if (pce != null) {
					            LocaleSetting lSetting = 
					            	pce.getCurrentLocaleSetting().getRoot();
					            lSetting.getProperty(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME).setValue("true");
					            lSetting.getProperty(LocaleSetting.PROPERTY_PENLETSDK_HOME).setValue(newPenletSDKHOME);
					            project.setProjectProperty(
					            		LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getID(),
					            		"true");
					            project.saveProjectProperties();
					            pce.refresh(true);
				            }
			            } catch (CoreException exc) {
			        		log.methodException(methodIndex, exc);
			            } catch (IOException exc) {
			        		log.methodException(methodIndex, exc);
			            }
				}
        	  });
                    
          }	
          // Get the java source path to get all the outdated libraries
          // from the dependent projects and fix it 
          StringBuilder sourceBuilder = new StringBuilder();
          for (String sourcePath : getExternalSourcePath(proj)) {
          	sourceBuilder.append(sourcePath);
          	sourceBuilder.append(',');
          }
          // The paths are joined with commas and the trailing one is dropped, so ["/a", "/b"]
          // becomes "/a,/b". With no dependencies, java.src.path keeps its loaded value.
          if (sourceBuilder.length() > 0) {
	          //Remove the trailing comma
	          properties.setProperty("java.src.path", 
	        		  sourceBuilder.substring(0, sourceBuilder.length() - 1));
          }
          // add the self change flag to configuration editor
          PenletProject project = PenletProject.create(proj);
          ConfigurationEditor pce = project.getPCE();
          // The flag is set before the store below, so it is already set when the file changes.
          if (pce != null)
	          pce.setSelfChange(true);
          OutputStream output = new FileOutputStream(
              new File(outPath.toOSString()));
          // Properties.store rewrites the whole file from the table, so the original comments and
          // key order are not kept.
          properties.store(output, "");
          output.close();
        }
        // The file was written through java.io, so the workspace refresh lets the resource tree
        // see the change.
        proj.refreshLocal(IResource.DEPTH_INFINITE, null);
        log.methodExit(methodIndex);
	}		

	/**
	 * Get the list of penlets locked by cvs
	 * @return			String []
	 */
	public static String[] getLockedPenlets() {
		int methodIndex = log.methodEntry(Activator.class);
		log.methodExit(methodIndex, lockedPenlets);
		return lockedPenlets;
	}
	
}
