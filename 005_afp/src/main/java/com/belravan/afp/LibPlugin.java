package com.belravan.afp;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.common.logging.Logger;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class LibPlugin extends Plugin {
	// Static logger instance for this class.
    private static final Logger log = Logger.getLogger(LibPlugin.class);

	private static final String PLUGIN_ID = "com.belravan.papertool.lib";
	private static final String AFPHOME_TAG = "<AFPHOME>";
	private static final String AFPSETTINGS_FILE = Platform.getInstallLocation().getURL().getPath() + "afpsettings.txt";

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		int uid = log.methodEntry(this);

		try {
			// Register the search path of each native library id with JNA
			for (int i : new int[] { 0, 1, 2 }) {
				String libName = AfpLibNames.getLibName(i);
				String libDir = new File(PluginUtil.getPluginPath(this,
					AfpLibNames.getLibFilename(i))).getParent();
				NativeLibrary.addSearchPath(libName, libDir);
			}
			
			String jnilibPath = new File(PluginUtil.getPluginPath(this,
					AfpLibNames.getLibFilename(3)))
					.getAbsolutePath();
			System.load(jnilibPath);
			log.info("Loaded: " + jnilibPath);

			// Reading each static INSTANCE forces its class to initialize now, after the search
			// paths and System.load above, so a load failure lands in the catch below instead of
			// at first use.
			AFP_DOCUMENT.INSTANCE.getClass();
			log.info("INITIALIZED AFP DOC");
			AFP_PRINT.INSTANCE.getClass();
			log.info("INITIALIZED AFP PRINT");
			AFP_LICENSE.INSTANCE.getClass();
			log.info("INITIALIZED AFP LICENSE");
	        
	        InitializeAfpFiles();
			
			// JNA's protected mode tries to turn native memory faults into Java errors; it is
			// switched on only after every library has loaded. Elsewhere than on Windows it takes
			// over the signals the VM itself relies on, and the VM crashes.
			if (OS.isWindows())
				Native.setProtected(true);
		} catch (Throwable e) {
			getLog().log(
					new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
			log.methodExitException(uid, e);
			// Every failure is logged to the Eclipse log and rethrown, so the bundle fails to
			// start rather than running without its native libraries.
			throw new ExceptionInInitializerError(
					"Can not start LibPlugin plugin.");
		}
        
		log.methodExit(uid);
	}
	
	/**
	 * Utility method to create the AfpSettings.txt file if it doesn't exist
	 * and ensure that the <AfpHome> entry is set to the correct path.
	 */	private void InitializeAfpFiles() {
		int uid = log.methodEntry(this);
	
        // create/update the AFP settings file
        generateAfpSettings();

        // ensure AFP Home files are accessible
        accessAfpHomeFiles();
		
        log.methodExit(uid);
	}
	
	/**
	 * Utility method to read the LsPrintConfig.txt file that contains the GhostScript path
	 * @return the full path to the GhostScript installation directory, or "-" if not found
	 * ("/usr/local/bin" on OSX).
	 */
	private String getGhostScriptPath() {
		int uid = log.methodEntry(this);
		
		String gsPath="-";
		
		try {
			// On Windows the URL path starts with a slash before the drive letter, as in "/C:/x/",
			// so one character is dropped.
			String rootpath = Platform.getInstallLocation().getURL().getPath().substring(OS.isWindows()?1:0);
			File configFile = new File(rootpath+"LsPrintConfig.txt");
			BufferedReader reader = new BufferedReader(new FileReader(configFile));
			
			String path = reader.readLine();
			// Only the first line is used. An empty file keeps "-", and the OSX default applies
			// only when reading throws.
			if (path!=null)
				gsPath = path.trim();
			
			reader.close();
		} catch (Exception e) {
			log.info("GhostScript config setting not found. " + e.getMessage());
			
			//If not config file exists and runing on OSX assume default GhostScript location
			if (OS.isOSX())
				gsPath = "/usr/local/bin";
		}
		log.info("GhostScript config path is: " + gsPath);
		
		return log.methodExit(uid, gsPath);
	}

	/**
	 * Utility method to ensure the AfpSettings.txt file is present and configured properly.
	 * @return true if all is well or false if there was a problem.
	 */
	private boolean generateAfpSettings() {
		int uid = log.methodEntry(this);

		// A failure only makes this return false, and the caller does not check it.
		boolean success = true;
		
		try {
			File afpSettings = new File(AFPSETTINGS_FILE);
			String afpPath = PluginUtil.getPluginPath(this).replace('\\', '/') + "AfpHome";

			/* Write the config file, if necessary. */
			if (!afpSettings.exists()) {
				FileWriter afpSettingsWriter = new FileWriter(afpSettings);
				PrintWriter afpSettingsPrinter = new PrintWriter(afpSettingsWriter);

				afpSettingsPrinter.println("<PATHS>");
				afpSettingsPrinter.println();
				afpSettingsPrinter.println(AFPHOME_TAG);
				afpSettingsPrinter.println(afpPath);
				afpSettingsPrinter.println();
				afpSettingsPrinter.println("<GhostScript>");
				// GhostScript is looked up only when the file is first created; an existing file
				// keeps its GhostScript entry.
				afpSettingsPrinter.println(getGhostScriptPath());
				afpSettingsPrinter.println();
				afpSettingsPrinter.println("<ImageMagick>");
				afpSettingsPrinter.println("-");
				afpSettingsPrinter.println();
				afpSettingsPrinter.println("<End>");
				afpSettingsPrinter.close();
			} else {
				updateAfpSettingsFile(afpPath);
			}
		} catch (Exception e) {
			log.info("Error updating AfpSettings file. " + e.getMessage());
			success = false;
		}
		
		return log.methodExit(uid, success);
	}
	
	
	/**
	 * Here we make sure that the path for the <AfpHome> tag is correct.
	 * If we detect that the path isn't correct, we will update the path.
	 * 
	 */
	private void updateAfpSettingsFile(String newHomeLine) {
		int uid = log.methodEntry(this, newHomeLine);
		
		File asFile = new File(AFPSETTINGS_FILE);
		// The temp file sits beside the settings file under a fixed name, so a leftover from an
		// earlier run is overwritten.
		String tempFilePath = AFPSETTINGS_FILE + "tmp72345";
		String errorMsg="";
		
		if (asFile.exists()) {
			BufferedReader reader = null;
			PrintWriter writer = null;
			try {
				File tempFile = new File(tempFilePath);
				reader = new BufferedReader(new FileReader(asFile));
				writer = new PrintWriter(new FileWriter(tempFile));
				
				String line = null;
				Boolean isPathLine=false;
				boolean isNewLineNeeded=false;
				
				// The file is copied line by line, and the line after each AFPHOME_TAG is
				// replaced. The tag match is exact and case-sensitive, while the path match
				// ignores case and surrounding spaces.
				while ((line=reader.readLine()) != null) {
					if (isPathLine) {
						isPathLine=false;
						if (line.trim().equalsIgnoreCase(newHomeLine.trim())) {
							log.info("AfpSettings file is up-to-date.");
							// Leaving early leaves a partial temp file, but isNewLineNeeded is
							// still false, so the temp file is deleted below.
							break; //AfpSettings file is current, just exit.
						}
						
						isNewLineNeeded=true;
						writer.println(newHomeLine);						
					} else {
						writer.println(line);
					}
					
					if (line.trim().equals(AFPHOME_TAG))
						isPathLine=true;
				}
				// Both streams are closed before any rename, so the temp file is complete and
				// neither file is held open while it is moved.
				writer.close();
				reader.close();
					
				if (isNewLineNeeded) {
					log.info("Updating AfpSettings file");
					//Valid Afp Settings file with different path.
					//rename the old AfpSettings file to .bak
					File bakFile = new File(Platform.getInstallLocation().getURL().getPath()+"afpsettings.bak");
					// The old backup is deleted first because renameTo onto an existing file can
					// fail. This rename's result is not checked; only a failure of the second
					// rename is logged.
					if (bakFile.exists())
						bakFile.delete();
					asFile.renameTo(bakFile);
						
					//rename the temp written file to AfpSettings.txt
					if (!tempFile.renameTo(asFile))
						errorMsg = "Unable to rename " + tempFilePath + " to " + AFPSETTINGS_FILE;
				} else
					tempFile.delete();
					
				
			} catch (Exception x) {
				errorMsg = "Error updating AfpSettings file.  " + x.getMessage();
			} finally {
				if (writer != null)
					writer.close();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// already logged or closed
					}
				}
			}
		} else {
			errorMsg = AFPSETTINGS_FILE + " is missing.";
		}
		
		// Errors are only logged, never thrown, so plugin start continues with the settings file
		// as it is.
		if (errorMsg.length()>0)
			log.info(errorMsg);
		
		log.methodExit(uid);
	}
	
	
	/**
	 * Utility method to ensure that all AfpHome files used by AFP lib necessary for AFP
	 * operation are accessible on the workstation.
	 */
	private void accessAfpHomeFiles() {
	        int uid = log.methodEntry(this);

	        String[] patterns = {
	             "AfpHome/data/colorseparationdict.inc",
	             "AfpHome/data/dictionary.xml",
	             "AfpHome/data/gapat.xml",
	             "AfpHome/data/keyboard.xml",
	             "AfpHome/data/codemap/JIS2Unicode.txt",
	             "AfpHome/data/codemap/SJIS2Unicode.txt",
	             "AfpHome/data/dotalgorithms/default_duo_header.inc",
	             "AfpHome/data/dotalgorithms/default_duo_tail.inc",
	             "AfpHome/data/dotalgorithms/default_multi_header.inc",
	             "AfpHome/data/dotalgorithms/default_multi_tail.inc",
	             "AfpHome/data/dotalgorithms/default_single_header.inc",
	             "AfpHome/data/dotalgorithms/default_single_tail.inc",
	             "AfpHome/data/dotalgorithms/readme.txt",
	             "AfpHome/data/dotalgorithms/rect_single_header.inc",
	             "AfpHome/data/dotalgorithms/rect_single_tail.inc",
	             "AfpHome/data/fonts/Anoto Dots General Laser.ttf",
	             "AfpHome/data/graphics/graphics.xml",
	             "AfpHome/data/graphics/magic.eps",
	             "AfpHome/data/graphics/start.eps",
	             "AfpHome/data/patterndefinition/patterndefinition.xml",
	             "AfpHome/data/profiles/laser gdi.profile",
	             "AfpHome/data/profiles/laser limited gdi.profile",
	             "AfpHome/data/profiles/laser limited ps.profile",
	             "AfpHome/data/profiles/laser limited2 blue gdi.profile",
	             "AfpHome/data/profiles/laser ps.profile",
	             "AfpHome/data/profiles/offset ps.profile",
	             "AfpHome/data/profiles/OKI C9600 Forms.profile",
	             "AfpHome/data/profiles/OKI C9600 Raw.profile",
	             "AfpHome/data/profiles/OKI C9650 Forms.profile",
	             "AfpHome/data/profiles/default/OKI C5400.profile",
	             "AfpHome/data/profiles/default/OKI C5900.profile",
	             "AfpHome/data/profiles/default/OKI C5950.profile",
	             "AfpHome/data/profiles/default/OKI C710.profile",
	             "AfpHome/data/profiles/default/OKI C8800.profile",
	             "AfpHome/data/profiles/default/OKI C9600.profile",
	             "AfpHome/data/profiles/default/OKI C9650.profile",
	             "AfpHome/data/prolog/bw.inc",
	             "AfpHome/data/prolog/cropmarks.inc",
	             "AfpHome/data/prolog/default.inc",
	             "AfpHome/data/prolog/gsdict.inc",
	             "AfpHome/data/prolog/k2cmy.inc",
	             "AfpHome/data/prolog/pdfx1a.inc",
	             "AfpHome/data/prolog/raw.inc",
	             "AfpHome/data/prolog/twocomp.inc"
	        };

			String fileName = "";
			try {
				int validFileCount = 0;
				// Only open each file when the last element of the list is not found;
				// the first file that fails is logged
				if (!new File(PluginUtil.getPluginPath(this, patterns[patterns.length - 1])).exists()) {
		            for (String pattern : patterns) {
						fileName = pattern;
		            	InputStream s = new FileInputStream(PluginUtil.getPluginPath(this, pattern));
		            	s.close();
		            	validFileCount++;
			     	}
				}					
				log.info("Loaded " + validFileCount + " afphome files.");
			} catch (Exception x) {
                log.info("Error opening AfpHome file " + fileName + ".  Error: " + x.getMessage());
			}
	        
			log.methodExit(uid);
	}
}
