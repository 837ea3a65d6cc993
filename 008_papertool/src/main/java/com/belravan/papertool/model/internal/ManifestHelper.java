/*
 * Creates, reads and writes java.util.jar.Manifest objects with a fixed set of penlet attributes.
 * Reading falls back to a default manifest on any failure. It then copies the group name and group
 * version into INTERNAL_-prefixed attributes. Writing refreshes the creation date and raises a
 * numeric build number by one. It then writes a filtered copy that leaves out those internal
 * entries and any blank values. The getters let callers compare the current group name and version
 * with the ones recorded at read time.
 */
package com.belravan.papertool.model.internal;

import com.belravan.sdk.common.logging.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.jar.Manifest;

public class ManifestHelper 
{
	private static final Logger log = Logger
	        .getLogger(ManifestHelper.class);

	public static final String MF_MANIFEST_VER = "Manifest-Version";
	public static final String MF_CREATED_BY = "Created-By";
	public static final String MF_CREATED_ON = "Created-On";
	public static final String MF_CATEGORY = "Penlet-Category";
	public static final String MF_DESCRIPTION = "Penlet-Description";
	public static final String MF_GROUP = "Penlet-Group";
	public static final String MF_GROUP_VER = "Penlet-Group-Version";
	public static final String MF_PRIVATE = "Penlet-Private";
	public static final String MF_LOCKED = "Penlet-Locked";
	public static final String MF_HIDDEN = "Penlet-Hidden";
	public static final String MF_PRINTABLE = "Penlet-Printable";
	public static final String MF_VERSION = "Penlet-Version";
	public static final String MF_MIN_FW = "Required-Platform-Version";
	public static final String MF_BUILD = "Build-Number";
	
	/**
	 * Prefix for attributes kept only in memory; WriteManifest drops every main attribute whose
	 * name starts with it.
	 */
	private static final String MF_INTERNAL = "INTERNAL_";
	private static final String MF_ORG_GROUP = MF_INTERNAL + "Original-Group-Name";
	private static final String MF_ORG_GROUP_VER = MF_INTERNAL + "Original-Group-Version";
		
	public static Manifest getNewManifest()
	{
		// Starts from the defaults and overrides only the penlet version, giving "1.0" instead of
		// the default "3.0".
		Manifest m = getDefaultManifest();
		m.getMainAttributes().putValue(MF_VERSION, "1.0");
		return m;
	}
	
	public static Manifest getDefaultManifest()
	{
		int methodLogID = log.methodEntry();
				
		Manifest m = new Manifest();
		m.getMainAttributes().putValue(MF_MANIFEST_VER, "1.0");
		m.getMainAttributes().putValue(MF_CREATED_BY, "Belravan Paper Editor");
		// The creation date is Date.toString of the current time; WriteManifest replaces it on
		// each save.
		m.getMainAttributes().putValue(MF_CREATED_ON, (new Date()).toString());
		// Blank values act as placeholders; WriteManifest drops them, so a category, description
		// or group left blank never reaches the file.
		m.getMainAttributes().putValue(MF_CATEGORY, "");
		m.getMainAttributes().putValue(MF_DESCRIPTION, "");
		m.getMainAttributes().putValue(MF_GROUP, "");
		m.getMainAttributes().putValue(MF_GROUP_VER, "1.0");
		m.getMainAttributes().putValue(MF_PRIVATE, "false");
		m.getMainAttributes().putValue(MF_LOCKED, "false");
		m.getMainAttributes().putValue(MF_HIDDEN, "false");
		m.getMainAttributes().putValue(MF_PRINTABLE, "true");
		m.getMainAttributes().putValue(MF_VERSION, "3.0");
		m.getMainAttributes().putValue(MF_MIN_FW, "2.4.0");
		m.getMainAttributes().putValue(MF_BUILD, "1");
		
		return log.methodExit(methodLogID, m);
	}
		
	public static Manifest ReadManifest(String aPath)
	{
		int methodLogID = log.methodEntry(new Object[] { aPath });
		
		Manifest m = null;
		
		// Any failure to open or parse the file, including a missing file, is only logged and the
		// defaults are used, so this never returns null.
		try
		{
			InputStream fis = new FileInputStream(aPath);
			try
			{
				m = new Manifest(fis);
			}
			finally
			{
				// The stream is closed even when parsing throws.
				fis.close();
			}
		}
		catch (Exception e)
		{
			log.info("Unable to read manifest.  Using default values.  " + e.getMessage());
		}
			
		if (m==null) m = getDefaultManifest();
		
		// Runs on the default manifest too, so the original group values exist even when the file
		// could not be read.
		setOriginalValues(m);
		
		return log.methodExit(methodLogID, m);
	}
	
	public static void WriteManifest(Manifest m, String aPath)
	{
		int methodLogID = log.methodEntry(new Object[] { m, aPath });

		// Update the creation date
		m.getMainAttributes().putValue(MF_CREATED_ON, (new Date()).toString());
		
		// Increment the build number
		try 
		{
			// A missing or non-numeric build number makes parseInt throw NumberFormatException and
			// the value is left as it was; "41" becomes "42".
			String sBuild = m.getMainAttributes().getValue(MF_BUILD);
			int nBuild = Integer.parseInt(sBuild);
			nBuild += 1;
			m.getMainAttributes().putValue(MF_BUILD, Integer.toString(nBuild));
		}
		catch (NumberFormatException e)
		{
		}
		
		// Build a clean manifest to eliminate any 
		// empty entries and any internal entries
		Manifest cm = new Manifest();
		// Only main attributes are copied into the new manifest; named entry sections of m are not
		// written.
		for (Object o : m.getMainAttributes().keySet())
		{
			String key = o.toString();
			
			// Skip internal entries
			if (key.startsWith(MF_INTERNAL))
				continue;
			
			// Values are trimmed before the length check, so values made only of whitespace are
			// dropped as well.
			String v = m.getMainAttributes().getValue(key).trim();
			if (v.length() > 0)
				cm.getMainAttributes().putValue(key, v);
		}
		
		// Write the manifest
		try
		{
			OutputStream fos = new FileOutputStream(aPath);
			try
			{
				cm.write(fos);
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{
			// Write failures are only logged; the caller gets no error.
			log.info("Error writing manifest file " + e.getMessage());
		}
		
		log.methodExit(methodLogID);
	}
	
	public static void setGroupName(Manifest m, String v)
	{
		m.getMainAttributes().putValue(MF_GROUP, v);
	}
	
	public static String getGroupName(Manifest m)
	{
		return getValue(m, MF_GROUP); 
	}
	
	public static String getOrgiginalGroupName(Manifest m)
	{
		return getValue(m, MF_ORG_GROUP); 
	}
	
	public static void setGroupVersion(Manifest m, String v)
	{
		m.getMainAttributes().putValue(MF_GROUP_VER, v);
	}
	
	public static String getGroupVersion(Manifest m)
	{
		return getValue(m, MF_GROUP_VER);		
	}

	public static String getOriginalGroupVersion(Manifest m)
	{
		return getValue(m, MF_ORG_GROUP_VER);		
	}
	
	private static String getValue(Manifest m, String v)
	{
		// A missing attribute reads as an empty string and values come back trimmed, so these
		// getters never return null.
		String sVal = m.getMainAttributes().getValue(v);
		if (sVal == null) sVal = "";
		return sVal.trim();
	}
	
	// These values are set when reading a new manifest
	// so they can be detected later if changed when the manifest is saved
	public static void setOriginalValues(Manifest m)
	{
		// Values are stored as read, without trimming; getValue trims them when they are read
		// back.
		m.getMainAttributes().putValue(MF_ORG_GROUP, m.getMainAttributes().getValue(MF_GROUP));
		m.getMainAttributes().putValue(MF_ORG_GROUP_VER, m.getMainAttributes().getValue(MF_GROUP_VER));
	}
}
