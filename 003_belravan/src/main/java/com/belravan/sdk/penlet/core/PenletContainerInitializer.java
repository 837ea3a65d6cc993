/*
 * JDT container initializer that builds a PenletClasspathContainer for a project when its
 * container path is resolved. It always permits container updates and installs any suggested
 * container exactly as given.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class PenletContainerInitializer extends ClasspathContainerInitializer {

	private static final Logger log = Logger.getLogger(PenletContainerInitializer.class);
		
	public static final String PENLET_CONTAINER_ID = "PENLET_CONTAINER";
	
	/**
	 * Evaluates to "PENLET_CONTAINER/libraries". The first segment is the container ID.
	 */
	public static final String PENLET_CONTAINER_PATH = PENLET_CONTAINER_ID + "/libraries";
	
	public static final IPath penletContainerPath = new Path(PENLET_CONTAINER_PATH);
	
	
	
	public PenletContainerInitializer() {	
		log.method();

	}

	/**
	 * A new container is registered on each call. Its library entries are only computed when JDT
	 * first asks for them, and no progress monitor is passed.
	 */
	public void initialize(IPath containerPath, IJavaProject project)
			throws CoreException {
		int ctxId = log.methodEntry(containerPath, project);
		
			PenletClasspathContainer container = new PenletClasspathContainer(project, containerPath);
			JavaCore.setClasspathContainer(containerPath, new IJavaProject[] {project}, new IClasspathContainer[] {container}, null);
			
		log.methodExit(ctxId);
	}
		
	/**
	 * Always answering true lets JDT offer edits to this container, which
	 * requestClasspathContainerUpdate then applies.
	 */
	@Override
	public boolean canUpdateClasspathContainer(IPath containerPath,
		IJavaProject project) {
		int ctxId = log.methodEntry(containerPath, project);
		return log.methodExit(ctxId, true);
	
	}


	/**
	 * Applies the suggested container to the given project.
	 */
	@Override
	public void requestClasspathContainerUpdate(IPath containerPath,
			IJavaProject project, IClasspathContainer containerSuggestion)
			throws CoreException {
		int ctxId = log.methodEntry(containerPath, project, containerSuggestion);
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] {project},
				new IClasspathContainer[] {containerSuggestion}, null);
		log.methodExit(ctxId);
	
	}
}
