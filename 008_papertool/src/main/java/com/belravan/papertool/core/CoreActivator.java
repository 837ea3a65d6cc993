/*
 * Holds the core plug-in's shared state. When the framework calls start, the instance registers
 * itself as the static default, loads license retriever types and editors from extension points,
 * copies a bundled test license into the state location and fills the variable descriptor list.
 * Other code reaches this state through getDefault, which stays null until start has run. License
 * retrievers are managed by forwarding each one to the registered type whose id matches its
 * getType value. Static log and trace helpers send messages to the plug-in log or standard output,
 * and stop disposes the print manager before the bundle shuts down.
 */
package com.belravan.papertool.core;

import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.IPrintManager;
import com.belravan.papertool.model.IVariableDescriptor;
import com.belravan.papertool.model.PageAddressRange;
import com.belravan.papertool.model.VariableDescriptor;
import com.belravan.papertool.model.afd.print.PrintManager;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetrieverEditor;
import com.belravan.papertool.model.license.ILicenseRetrieverType;
import com.belravan.papertool.model.license.LicenseRetrieverEditorProxy;
import com.belravan.papertool.model.license.LicenseRetrieverTypeProxy;
import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Activator for the Core plug.
 * 
 *
 */
public class CoreActivator extends Plugin {
	private static final Logger log = Logger.getLogger(CoreActivator.class);
	
	public static final String PLUGIN_ID = "com.belravan.papertool.core";
	/**
	 * Static so that trace can check it without an instance; it stays false until start copies
	 * Platform.inDebugMode into it, so trace calls made before then print nothing.
	 */
	private static boolean trace_enabled = false;

	/**
	 * Stays null unless initTestLicense finds the bundled resource and copies it without an
	 * IOException.
	 */
	private IPath testLicensePath;

	// Print manager
	private PrintManager printManager = new PrintManager();

	// License retriever types. String is type id
	private HashMap<String, ILicenseRetrieverType> licenseRetrieverTypes =
																			new HashMap<String, ILicenseRetrieverType>();
	// License retriever editors. String is editor id
	private HashMap<String, ILicenseRetrieverEditor> licenseRetrieverEditors =
																					new HashMap<String, ILicenseRetrieverEditor>();
	
	// Predefined application ids mapped to application names
	private TreeMap<Integer, String> applicationIds = new TreeMap<Integer, String>();

	// System path
	private String[] paths;
	
	// Variable descriptors
	private ArrayList<IVariableDescriptor> desc = new ArrayList<IVariableDescriptor>();
	
	/**
	 * Assigned in start and read by getDefault and the static log(IStatus), so any such call made
	 * before start sees null.
	 */
	private static CoreActivator plugin;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		int msgId = log.methodEntry();
		// The default instance is published before the init steps run, so getDefault already
		// returns this instance while they run.
		plugin = this;

		initLicenseRetrieverTypes();
		initLicenseRetrieverEditors();
		initTestLicense();
		initVariableDescriptors();

		// Tracing is switched on only after every init step has finished, so trace calls made
		// during start stay silent.
		trace_enabled = Platform.inDebugMode();
		
		log.methodExit(msgId);
	}

	/**
	 * Descriptors are appended once per start, and getVariableDescriptors returns them as an array
	 * in this order.
	 */
	private void initVariableDescriptors() {
		int msgId = log.methodEntry();
		desc.add(new VariableDescriptor("afd.dir","The directory where the AFD is located"));
		desc.add(new VariableDescriptor("page","The page number"));
		desc.add(new VariableDescriptor("page:000","The page number with at least three digits"));
		log.methodExit(msgId);
	}

	/*
	 * Load the license retriever editors that are available in this implementation from the
	 * Plug-in registry.
	 */
	private void initLicenseRetrieverEditors() {
		int msgId = log.methodEntry();
		
		// Each configuration element of the editor extension point becomes a proxy keyed by its
		// id; a later element with the same id replaces the earlier one in the map.
		IConfigurationElement[] retrieverElements =
				Platform.getExtensionRegistry().getConfigurationElementsFor("com.belravan.papertool.license.retriever.editor");
		for (int index = 0; index < retrieverElements.length; index++) {
			ILicenseRetrieverEditor lre = new LicenseRetrieverEditorProxy(retrieverElements[index]);
			licenseRetrieverEditors.put(lre.getId(), lre);
		}
		
		log.methodExit(msgId);
	}

	/*
	 * Load the types of license retrievers that are available in this implementation from the
	 * Plug-in registry.
	 */
	private void initLicenseRetrieverTypes() {
		int msgId = log.methodEntry(this);
		
		// Each configuration element becomes a proxy keyed by getType, which is the key that
		// addLicenseRetriever and the related methods look up; a duplicate type id keeps only the
		// last proxy.
		IConfigurationElement[] retrieverElements =
				Platform.getExtensionRegistry().getConfigurationElementsFor("com.belravan.papertool.license.retriever.type");
		for (int index = 0; index < retrieverElements.length; index++) {
			ILicenseRetrieverType lrt = new LicenseRetrieverTypeProxy(retrieverElements[index]);
			licenseRetrieverTypes.put(lrt.getType(), lrt);
		}
		
		log.methodExit(msgId);
    }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		int msgId = log.methodEntry(context);
		
		// The print manager is disposed before super.stop, while the bundle is still active.
		printManager.dispose();
		saveState();
		
		super.stop(context);
		
		log.methodExit(msgId);
	}

	private void saveState() {
	}

	private void initTestLicense() {
		int msgId = log.methodEntry();
		
		// The same name serves as the classpath entry under /testlicense/ and as the target file
		// name in the state location, which getTestLicense also uses as its fallback.
		String name = "testlicense.xml";
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/testlicense/" + name);
			IPath path = getStateLocation().append(name);
			// If the bundled resource is absent, nothing is copied and testLicensePath stays null.
			if (is != null) {
				try {
					FileUtil.copyFromStream(new NullProgressMonitor(), is, path.toFile());
					testLicensePath = path;
				} catch (IOException e1) {
					getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, "Could not load license file", e1));
				}
			}
		} finally {
			// The stream is closed in finally whether or not the copy succeeded, and a failing
			// close is logged as a warning instead of being thrown.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					getLog().log(new Status(IStatus.WARNING, PLUGIN_ID, "Could not close license file stream", e));
				}
			}
		}

		log.methodExit(msgId);
    }

	/**
	 * Gets the test license file copied into the plug-in state location.
	 * @return the test license file
	 */
	public File getTestLicense() {
		// Where initTestLicense copies the bundled file; without one, the licence import refuses
		// it as not found.
		return testLicensePath != null ? testLicensePath.toFile() : getStateLocation().append("testlicense.xml").toFile();
	}

	/**
	 * Test if this is a test pattern page
	 * @param paperId  - the page to test
	 * @return  <code>true</code> if the page is part of the test pattern
	 */
	public boolean isTestPattern(PageAddressRange paperId) {
		// Only the start address is examined: its string form must begin with one of two fixed
		// prefixes, and the end of the range plays no part. paperId and its start must be
		// non-null.
		if (paperId.getStart().toString().startsWith("2207.0.6") ||
				paperId.getStart().toString().startsWith("2207.0.7")) {
			return true;
		}
		return false;
	}

	/*
	 * Returns the default activator instance.
	 */
	public static CoreActivator getDefault() {
		return plugin;
	}

	/**
	 *  Gets the default print manger for this implementation
	 */
	public IPrintManager getDefaultPrintManager() {
		return printManager;
	}

	/*
	 * Get the license retriever types that are available for use.
	 */
	public ILicenseRetrieverType[] getLicenseRetrieverTypes() {
		// The order of the array follows HashMap iteration, so callers cannot rely on it.
		return licenseRetrieverTypes.values().toArray(new ILicenseRetrieverType[] { });
	}
	
	public ILicenseRetrieverEditor getLicenseRetrieverEditor(String id) {
		return licenseRetrieverEditors.get(id);
	}	

	public void log(Throwable exception) {
		getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, exception.getMessage(), exception));
	}

	public void addLicenseRetriever(ILicenseRetriever toAdd) {
		// A null retriever is ignored, and so is one whose type id has no registered type; remove
		// and update follow the same rule.
		if (toAdd != null) {
			ILicenseRetrieverType typeInstance = licenseRetrieverTypes.get(toAdd.getType());
			if (typeInstance != null) {
				typeInstance.addLicenseRetriever(toAdd);
			}
		}
	}

	public void removeLicenseRetriever(ILicenseRetriever toRemove) {
		if (toRemove != null) {
			ILicenseRetrieverType typeInstance = licenseRetrieverTypes.get(toRemove.getType());
			if (typeInstance != null) {
				typeInstance.removeLicenseRetriever(toRemove);
			}
		}
	}

	public void updateLicenseRetriever(ILicenseRetriever update) {
		if (update != null) {
			ILicenseRetrieverType typeInstance = licenseRetrieverTypes.get(update.getType());
			if (typeInstance != null) {
				// An update is delegated to saveLicenseRetriever of the matching type.
				typeInstance.saveLicenseRetriever(update);
			}
		}
	}

	public ILicenseRetrieverType getLicenseRetrieverType(String typeId) {
		return licenseRetrieverTypes.get(typeId);
	}
	
	/*
	 * Get all of the license retrievers that are available.
	 */
	public ILicenseRetriever[] getLicenseRetrievers() {
		// Collects the retrievers of every registered type into one array; when no types are
		// registered, the result is empty.
		List<ILicenseRetriever> retrievers = new ArrayList<ILicenseRetriever>();
		ILicenseRetrieverType[] types = getLicenseRetrieverTypes();
		for (int i = 0; i < types.length; i++) {
			retrievers.addAll(Arrays.asList(types[i].getLicenseRetrievers()));
		}
		return retrievers.toArray(new ILicenseRetriever[retrievers.size()]);
	}


	/**
	 * Get the directories in the system path
	 */
	public synchronized String[] getSystemPath() {
		int msgId = log.methodEntry();
		// PATH is read and split only on the first call, and the method is synchronized so that
		// concurrent first calls do not race. Later calls return the same array. For example,
		// "/usr/bin:/bin" on a system with ":" as separator gives ["/usr/bin", "/bin"].
		if (paths == null) {
			String path = System.getenv("PATH");
			paths = path.split(Matcher.quoteReplacement(File.pathSeparator));
		}
		log.methodExit(msgId);
		return paths;
	}

	public String getApplicationForId(int appId) {
		// Returns null for an id that has no entry.
		return applicationIds.get(appId);
	}

	public Integer[] getPredefinedApplicationIds() {
		// Keys come back in ascending order because applicationIds is a TreeMap.
		return applicationIds.keySet().toArray(new Integer[applicationIds.size()]);
	}

	public IVariableDescriptor[] getVariableDescriptors() {
		return desc.toArray(new IVariableDescriptor[] {});
	}

	/**
	 * Determine if we are running as an RCP plugin-suite
	 */
	public static boolean runningAsRCP() {
		// True only when the product's application id carries the papertool prefix; the IDE
		// started without a product is no RCP.
		return Platform.getProduct() != null
				&& Platform.getProduct().getApplication().startsWith("com.belravan.papertool.");
	}

	public ILayoutStrategy createLayoutStrategy(String layoutType) {
		// Only "default" is recognised; any other value, null included, yields null. getLayoutType
		// performs the reverse mapping.
		if ("default".equals(layoutType)) {
			return new DefaultLayoutStrategy();
		}
		return null;
	}

	/**
	 * Get the layout type.
	 */
	public String getLayoutType(ILayoutStrategy layoutStrategy) {
		// instanceof also matches subclasses of DefaultLayoutStrategy, so they map to "default"
		// too.
		if (layoutStrategy instanceof DefaultLayoutStrategy) {
			return "default";
		}
		return null;
	}

	public File createTempFile(String base) throws IOException {
		// base serves as both prefix and suffix, so "abc" yields a name like abc123abc in the
		// system temp directory. File.createTempFile rejects a prefix shorter than three
		// characters with IllegalArgumentException.
		return File.createTempFile(base, base);
	}
	
	
	public static void log(String... message) {
		// A null varargs array logs an empty message; the INFO status is passed on to
		// log(IStatus).
		CoreActivator.log(Factory.Status(IStatus.INFO, CoreActivator.PLUGIN_ID, message == null ? "" : StringUtil.join(message)));
	}
	
	
	
	public static void log(Exception e, String... message) {		
		// Wraps the exception and the joined message into a status for log(IStatus); a null
		// message array becomes an empty string.
		CoreActivator.log(Factory.Status(CoreActivator.PLUGIN_ID, message == null ? "" : StringUtil.join(message), e));
	}
	
	
	public static void log(IStatus status) {
		// A null status is ignored. Otherwise getDefault must be non-null, so this may only run
		// after start; in debug mode the status is also echoed to standard output.
		if(status != null) {
			if(getDefault().isDebugging()){
				System.out.println(status.toString());
			}
			getDefault().getLog().log(status);
		}
	}
	
	public static void trace() {
		// Passes no data, so only the thread line and the stack frames are printed.
		trace(null);
	}
	
	public static void trace(Object data) {
		
		if(!trace_enabled) {
			return;
		}
		
		Thread thread = Thread.currentThread();
		String threadName = thread.getName();
		long threadId = thread.getId();
		
		StackTraceElement[] stackElements = thread.getStackTrace();
		
		// The thread id is formatted through FileUtil.tab with 8 and followed by the thread name.
		System.out.println(FileUtil.tab(threadId, 8) + ": " + threadName);
		
		if(data != null) {
			System.out.println(FileUtil.spaces(10) + data);
		}
		
		// Skips the first two stack entries and prints at most three more. With 10 entries, min(5,
		// 10) - 2 = 3 frames are printed, at indices 2 to 4; with 3 entries only index 2 is
		// printed; with 2 or fewer, none.
		for(int i=0; i<Math.min(5, stackElements.length)-2; i++) {
			StackTraceElement stackElement = stackElements[i+2];
			System.out.println(FileUtil.spaces(4) + stackElement.toString());
		}
	}
	
}
