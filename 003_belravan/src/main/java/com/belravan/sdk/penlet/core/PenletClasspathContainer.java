/*
 * Supplies JDT with the penlet SDK libraries for one Java project. The entries are computed lazily
 * on first request from the project's SDK home and cached until resetClasspathEntries clears them.
 * Both libraries carry a javadoc attribute pointing into the SDK's API documentation zip.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.CoreMessages;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Adds the SDK's classes.zip and belravan-ext.jar to a penlet project's classpath.
 */
public class PenletClasspathContainer implements IClasspathContainer {

	private final static Logger log = Logger.getLogger(PenletClasspathContainer.class);

	IClasspathEntry[] penletLibraryEntries = null;

	IPath path;

	IJavaProject javaProject = null;
	
	public PenletClasspathContainer(IJavaProject project, IPath path) {
		log.method(project, path);
		javaProject = project;
		this.path = path;

	}

	public IClasspathEntry[] getClasspathEntries() {
		int ctxId = log.methodEntry();
		// On IOException or CoreException the stack trace is printed and an empty array is
		// returned. The field stays null, so the next call tries again.
		if (penletLibraryEntries == null){
			try {
				penletLibraryEntries = createPenletLibraryEntries();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}

		}
		return log.methodExit(ctxId, penletLibraryEntries != null ? penletLibraryEntries : new IClasspathEntry[0]);
	}

	public String getDescription() {
		int ctxId = log.methodEntry();
		return log.methodExit(ctxId, CoreMessages.getString("penletContainerLabel"));
	}

	/**
	 * K_APPLICATION marks these entries as application libraries rather than a system library.
	 */
	public int getKind() {
		int ctxId = log.methodEntry();
		return log.methodExit(ctxId, IClasspathContainer.K_APPLICATION);
	}

	public IPath getPath() {
		int ctxId = log.methodEntry();
		return log.methodExit(ctxId, path);
	}

	/**
	 * Forces the next getClasspathEntries call to rebuild the entries from the current SDK home.
	 */
	public void resetClasspathEntries(){
		penletLibraryEntries = null;
	}
	
	/**
	 * Example: with SDK home /sdk, the libraries are /sdk/lib/classes.zip and
	 * /sdk/lib/belravan-ext.jar, and the javadoc points at the root of
	 * /sdk/doc/penprofile-apidoc.zip. The final true exports both entries to dependent projects.
	 */
	public IClasspathEntry[] createPenletLibraryEntries() throws IOException, CoreException{
		int ctxId = log.methodEntry();
		String homePath  = PenletProjectUtil.getPenletSDK(javaProject.getProject(), null);
		String libPath    = homePath + "/lib/";
		String docPath	  = PluginUtil.toJARref(homePath+"/doc/penprofile-apidoc.zip!/");
		IClasspathAttribute[] attrs = {JavaCore.newClasspathAttribute("javadoc_location",docPath)};
		IClasspathEntry[] entries = new IClasspathEntry[]{
				JavaCore.newLibraryEntry(new Path(libPath + "classes.zip"), null, null, null, attrs, true),
				JavaCore.newLibraryEntry(new Path(libPath + "belravan-ext.jar"), null, null, null, attrs, true)
		};
		return log.methodExit(ctxId, entries);
	}
}
