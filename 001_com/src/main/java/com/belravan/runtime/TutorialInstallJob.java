/*
 * Copies bundled stroke data from the system resource jar into the "/strokes/" storage pool, and
 * only when a class path is found for the named system-resources penlet. doJob installs two
 * built-in tutorial pages and then every complete "page=" entry in "/data/config.txt", through
 * install. For each page, install copies the stroke file if it is absent. For pages given a
 * region, it also copies a .grid file and a .pad file, retargeting the region to this job's
 * instance id when they differ. A failure on one page is logged and does not stop the pages after
 * it.
 */
package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.PenletDataBase;
import com.belravan.hardware.RuntimeNative;
import com.belravan.hidden.io.TextDataInputStream;
import com.belravan.hidden.io.TextDataOutputStream;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Region;
import com.belravan.penlet.RegionUtil;
import com.belravan.storage.PenletStorage;
import com.belravan.storage0.PenletStoragePool;
import com.belravan.util.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TutorialInstallJob extends Job {

	private static final String SHAPE_ID_PATTERN = "<shape id=\"0x";
	
	private static String TUTORIAL_PAGE1 = "2208.0.30.36";
	private static String TUTORIAL_PAGE2 = "2208.0.30.37";
	private static String TUTORIAL_PAGE1_REGION_ID = "0x3ffc0000100064c0";
	
	private static final String TUTORIAL_SOURCE_PATH = "/data/Tutorial/strokes/";
	
	private static final String ECHOPOP_SOURCE_PATH = "/data/EchoPOP/strokes/";
	
	private static String ECHOPOP_PAGE1 = "2193.0.48.87";
	private static String ECHOPOP_PAGE1_REGION_ID = "0x3ffc00003f0064c0";
	
    /**
     * Instance id that the installed region files are retargeted to; it is set once by the
     * constructor.
     */
    int paperReplayInstanceId;
    
	public TutorialInstallJob(int id) {
		super(null);
		paperReplayInstanceId = id;
	}
	
	public void doJob() {
		long t1 = SystemConfig.getInternalTime();
		IsolateCommon.log.info("Starting Tutorial install job...");
		
		// A null class path means the resource jar is unavailable, so nothing at all is installed.
		String temp = PenletDataBase.getPenletClassPath("com.belravan.LS_System_Resources");
		if (temp != null) {
			try {
			    IsolateCommon.log.info("Installing Tutorial page 1 strokes...");
			    install(TUTORIAL_PAGE1, TUTORIAL_PAGE1_REGION_ID, TUTORIAL_SOURCE_PATH);
			} catch (Throwable t) {
			    IsolateCommon.log.error("Unable to install " + TUTORIAL_PAGE1);
			}
            
            try {
                IsolateCommon.log.info("Installing Tutorial page 2 strokes...");
                // A null region installs only the stroke file for this page.
                install(TUTORIAL_PAGE2, null, TUTORIAL_SOURCE_PATH);
            } catch (Throwable t) {
                IsolateCommon.log.error("Unable to install " + TUTORIAL_PAGE2);
            }
            
			installFromConfig();
		} else {
			IsolateCommon.log.error("Unable to install tutorial sessions, System Resources Jar is not available.");
		}
		
		IsolateCommon.log.info("Finished Tutorial job in " + (SystemConfig.getInternalTime() - t1) + " ms");
	}
	
	private void install(String pageAddress, String regionAddress, String sourcePath) throws IOException {
        PenletStoragePool store = new PenletStoragePool("/strokes/");
        
        // The native cap-and-time update runs only when a stroke file was newly copied, not when
        // it already existed.
        if (installStrokeFile(store, pageAddress, sourcePath)) {
            IsolateCommon.log.info("Updating cap and time for "+pageAddress);
            RuntimeNative.updateCapAndTime();
        } 
        
        if (regionAddress != null) {
            installDynamicRegionFiles(store, pageAddress, regionAddress, paperReplayInstanceId, sourcePath);
        }
	}
	
	private void installDynamicRegionFiles(PenletStoragePool store, String pageAddress, String regionAddress,
	        int instanceId, String sourcePath)  throws IOException {
		
	    String padFile = pageAddress + ".pad";
	    
	    // An existing .pad file marks the region files as installed, so the grid and pad files are
	    // written at most once per page.
	    if (!store.exists(padFile)) {
	        String regionFile = pageAddress + "_" + regionAddress + ".grid";
	        String targetFile = regionFile;
	        // region id sits between "<page>_0x" and ".grid"
	        String regionIdStr = regionFile.substring(pageAddress.length() + 3, regionFile.lastIndexOf('.'));
    	    long regionId = Long.parseLong(regionIdStr, 16);
    	    
    	    Region sourceRegion = new Region(regionId);
    	    Region targetRegion = sourceRegion;
    	    
    	    // A cloned region gets a new id, so the target grid name is rebuilt from it in
    	    // lower-case hex without leading zeros, while the source name stays the original.
    	    if (sourceRegion.getInstance() != instanceId) {
    	        targetRegion = RegionUtil.cloneRegion(sourceRegion, instanceId);
    	        targetFile = pageAddress + "_0x" + Long.toString(targetRegion.getId(), 16) + ".grid";
    	    }
    	    
    	    copyFromJar(store, sourcePath + regionFile, targetFile);
    	    // Both Region references are the same object when no clone was made, which
    	    // installPADFile uses to choose a plain copy.
    	    installPADFile(store, sourceRegion, targetRegion, padFile, sourcePath);
	    }
	}
	
	private boolean installStrokeFile(PenletStoragePool store, String pageAddress, String sourcePath) throws IOException {
	    String file = "PA.0." + pageAddress;
        
        if (!store.exists(file)) {
        	IsolateCommon.log.info("Stroke file does not exist, copying: " + file);
        	// If the resource is missing, copyFromJar writes nothing and throws nothing, yet this
        	// still reports a new install.
        	copyFromJar(store, sourcePath + file, file);
            return true;
        } else {
        	IsolateCommon.log.info("Stroke file exists: " + file);
        }
        
        return false;
	}
	
	private void installFromConfig() {
		TextDataInputStream config = null;
		
		IsolateCommon.log.info("Install strokes from config file.");
		try {
			config = new TextDataInputStream(IsolateCommon.getSystemResource("/data/config.txt"));
			String line;
			while ((line = config.readUTF()) != null) {
				String src = null;
				String page = null;
				String region = null;
				if (line.startsWith("#")) {
					continue;
				}
				else if (line.startsWith("page=")) {
					// Expects "page=src:page:region"; a line lacking any of the three tokens is
					// skipped, and src must end with a separator because file names are appended
					// directly.
					Tokenizer st = new Tokenizer(line.substring(5), ':');
					if (st.hasMoreTokens()) {
						src = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						page = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						region = st.nextToken();
					}
				}
				
				if (src != null && page != null && region != null) {
				    try {
				        install(page, region, "/data/" + src);
				    } catch (Exception e) {
				        IsolateCommon.log.error("Unable to install " + page);
				    }
				}
			}
		} catch (Exception e) {
			IsolateCommon.log.error("Unable to install strokes from config file.");
		} finally {
			if (config != null) try {
				config.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}
	
	private void installPADFile(PenletStorage store, Region srcRegion, Region dstRegion, String file, String sourcePath) throws IOException {
		// Identity comparison: install passes the same Region object when the instance already
		// matches.
		if (srcRegion == dstRegion) {
			copyFromJar(store, sourcePath + file, file);
			return;
		}
		
		TextDataInputStream source = null;
		TextDataOutputStream target = null;
		
		try {
			source = new TextDataInputStream(IsolateCommon.getSystemResource(sourcePath + file));
			target = new TextDataOutputStream(store.openOutputStream(file));
			
			String srcId = srcRegion.getIdString();
			
			String line;
			while ((line = source.readUTF()) != null) {
				int idx = line.indexOf(srcId);
				// Only the first occurrence in each line is replaced, and only when it is found
				// after the first character.
				if (idx > 0) {
					StringBuffer sb = new StringBuffer();
					sb.append(line.substring(0, idx));
					sb.append(dstRegion.getIdString());
					sb.append(line.substring(idx + srcId.length()));
					line = sb.toString();
				}
				target.writeUTF(line);
			}
		} finally {
			if (source != null) {
				source.close();
			}
			
			if (target != null) {
				target.close();
			}
		}
		
	}
	
	private void copyFromJar(PenletStorage store, String src, String dst) throws IOException {
		InputStream source = null;
		OutputStream target = null;
		int read;
		byte[] buf = new byte[256];
		try {
			source = IsolateCommon.getSystemResource(src);
			
			if (source != null) {
				target = store.openOutputStream(dst);
				
				// Reads in 256-byte chunks; the loop stops when read returns 0 or -1.
				while ((read = source.read(buf)) > 0) {
					target.write(buf, 0, read);
				}
			}
		} finally {
			if (source != null) {
				source.close();
			}
			
			if (target != null) {
				target.close();
			}
		}
	}
}
