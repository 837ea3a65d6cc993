/*
 * Keeps a persistent record of distinct pen IDs, limited to 10, in a serialized PenLimitStatus
 * stored as psdk.conf under the Eclipse configuration location. Static initialisation first builds
 * the file path, then loads the stored status, or writes a fresh empty one when the file is
 * absent. addPen changes the shared in-memory status and writes the whole object back. The getters
 * read from memory only. Every public method is static synchronized, so all calls serialise on the
 * class.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.core.runtime.Platform;

public class PenLimitManager {
	static final Logger log = Logger.getLogger(PenLimitManager.class);
	
	/**
	 * Base name of the status file (psdk.conf) and the class name inside classStr.
	 */
	final static String LimitationClass = "psdk";
	private final static int _MAXPEN_ = 10;
	
	private final static String MAXPEN = "MaxPen";
	private final static String CURRENTPEN = "CurrentPen";
	private final static String PENIDS = "PenIDs";
	/**
	 * Source-text template for a class with three static fields. Each value is a marker of the
	 * form #Name#, named after the matching constant.
	 */
	private final static String classStr 
		= "public class " + LimitationClass + " { " + 
				"   public static int " + MAXPEN + " = #" + MAXPEN + "#; " +
				"   public static int " + CURRENTPEN + " = #" + CURRENTPEN + "#; " +
				"   public static String[] " + PENIDS + " = {#" + PENIDS + "#};" +
			"}";
	

	/**
	 * Must be declared before penlimitstatus, because static initialisers run in textual order and
	 * getPenLimitStatus reads this file.
	 */
	private static File statusFile = new File(Platform.getConfigurationLocation().getURL().getFile() + "/" + LimitationClass + ".conf" );
	/**
	 * Holds null whenever getPenLimitStatus hits an IOException or ClassNotFoundException.
	 */
	private static PenLimitStatus penlimitstatus = getPenLimitStatus();
	
	
	/**
	 * Serialises the whole status, replacing the file's previous contents. Null arguments return
	 * false without touching the file.
	 */
	private static boolean savePenLimitStatus(PenLimitStatus penlimitstatus, File outfile) 
			throws IOException, ClassNotFoundException {
		int ctxId = log.methodEntry();
		if(penlimitstatus==null) {
			log.methodData(ctxId, "status is null");
			return false;
		} else if (outfile==null) {
			log.methodData(ctxId, "statusFile is null");
			return false;
		}
		FileOutputStream fo = new FileOutputStream(outfile);
		ObjectOutputStream fso = new ObjectOutputStream(fo);
		fso.writeObject(penlimitstatus);
		fso.close();
		fo.close();
		return log.methodExit(ctxId, true);
	}

	
	/**
	 * Reads back exactly one object and casts it to PenLimitStatus. A null file yields null.
	 */
	private static PenLimitStatus loadPenLimitStatus(File inputFile) throws IOException, ClassNotFoundException 
	{
		int ctxId = log.methodEntry();
		PenLimitStatus penlimitstatus = null;
		if (inputFile==null) {
			log.methodData(ctxId, "statusFile is null");
			return penlimitstatus;
		}
		FileInputStream fi = new FileInputStream(inputFile);
		ObjectInputStream oi = new ObjectInputStream(fi);
		penlimitstatus = (PenLimitStatus) oi.readObject();
		oi.close();
        fi.close();
        return log.methodExit(ctxId, penlimitstatus);
	}
	
	/**
	 * An existing file's stored status wins. Otherwise an empty status is saved and returned. If
	 * that first save throws, control falls to the final return null instead of returning the
	 * fresh object.
	 */
	private static PenLimitStatus getPenLimitStatus() {
		int ctxId = log.methodEntry();
		PenLimitStatus penlimitstatus = new PenLimitStatus();
		try {
			boolean fileExist = statusFile.exists();
			if(fileExist) {
				return log.methodExit(ctxId, loadPenLimitStatus(statusFile));
			} else {
				savePenLimitStatus(penlimitstatus, statusFile);
				return penlimitstatus;
			}
		} catch(IOException e) {
			log.methodExitException(ctxId, e);
		} catch (ClassNotFoundException e) {
			log.methodExitException(ctxId, e);
		} 	    
		return null;
	}
	
	
	/**
	 * Returns true with no save when the ID is already recorded. Returns false for null or empty
	 * IDs and when the count is at 10. Otherwise it appends the ID and returns whether the save
	 * succeeded. Example: with 10 pens stored, a stored ID gives true and a new ID gives false.
	 */
	public synchronized static boolean addPen(String currentPenID) {

		int ctxId = log.methodEntry(currentPenID);
		if(currentPenID==null||currentPenID.length()==0) return log.methodExit(ctxId, false);
		
		// retrieve current pens
		int cntPen = penlimitstatus.CurrentPen;
		log.methodData(ctxId, "current pen list: " + cntPen); 
		
		// retrieve current pen id list
		String[] pids = penlimitstatus.PenIDs; 
		log.methodData(ctxId, pids);
		
		
		// an array of new pen id (added)
		String[] newPens = new String[pids.length+1];
		for(int i=0; i<pids.length; i++) {
			if(pids[i].equals(currentPenID)) return log.methodExit(ctxId, true);
			newPens[i] = pids[i];
		}
		// The limit is checked only after the duplicate scan, so pens already recorded are still
		// accepted at capacity.
		if(cntPen==_MAXPEN_) return log.methodExit(ctxId, false);
		newPens[newPens.length-1] = currentPenID;
		
		// Memory is updated before saving. If the save throws, the in-memory list keeps the new
		// pen while the file does not.
		penlimitstatus.CurrentPen = cntPen+1;
		penlimitstatus.PenIDs = newPens;

		boolean result = false;
		try {
			result = savePenLimitStatus(penlimitstatus, statusFile);
		} catch (IOException e) {
			log.methodExitException(ctxId, e);
		} catch (ClassNotFoundException e) {
			log.methodExitException(ctxId, e);
		}
		return log.methodExit(ctxId, result); 
	}

	/**
	 * Returns the fixed constant, not any value read from the status file.
	 */
	public synchronized static int getMaxPen() {
		return _MAXPEN_;
	}
	
	public synchronized static int getCurrentPen() {
		int ctxId = log.methodEntry();
		try {
			return penlimitstatus.CurrentPen; 
		} catch (IllegalArgumentException e) {
			log.methodException(ctxId, e);
		} catch (SecurityException e) {
			log.methodException(ctxId, e);
		}
		return log.methodExit(ctxId, -1);
	}
	
	/**
	 * Returns the internal array itself, so a caller's changes to it alter the in-memory status.
	 */
	public synchronized static String[] getPenIDs() {
		int ctxId = log.methodEntry();
		try {
			return penlimitstatus.PenIDs;
		} catch (IllegalArgumentException e) {
			log.methodException(ctxId, e);
		} catch (SecurityException e) {
			log.methodException(ctxId, e);
		}
		return log.methodExit(ctxId, (String[])null);
	}

}
