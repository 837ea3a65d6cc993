/*
 * Eclipse incremental builder for penlet projects. Full builds only log. Incremental builds walk
 * the resource delta and delete the dist-folder copy of any file removed under res/. Clean runs
 * the Ant "clean" target of the project's build.xml, then refreshes the workspace so Eclipse sees
 * what Ant deleted.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.logging.Logger;

import java.util.Map;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class PenletBuilder extends IncrementalProjectBuilder {

	private static final Logger log = Logger.getLogger(PenletBuilder.class);

	public PenletBuilder() {
	}

	public static final String BUILDER_ID = "com.belravan.sdk.penletProject.penletBuilder";


	/**
	 * For each changed resource whose project-relative path starts with "res/" and whose change
	 * kind is REMOVED, it deletes the same relative path inside the dist folder. Example: removing
	 * res/images/a.png deletes res/images/a.png under the dist folder. It returns true so child
	 * deltas are visited too.
	 */
	class DeltaVisitor implements IResourceDeltaVisitor {
		IProgressMonitor monitor;
		
	   private DeltaVisitor(IProgressMonitor monitor) {
		   log.method(monitor);
		   this.monitor = monitor;
	   }

	   public boolean visit(IResourceDelta delta) throws CoreException {
		   int ctxId = log.methodEntry(delta);
		   String projRelPath = delta.getResource().getProjectRelativePath().toString();
		   if (projRelPath.startsWith(PenletConst.RESOURCE_DIR_PREFIX)){
			   if (delta.getKind() == IResourceDelta.REMOVED){
				   PenletProject penletProject = PenletProject.create(getProject());
				   if (penletProject !=null){
					   IFile distResource = penletProject.getDistFolder().getFile(projRelPath);
					   if (distResource.exists()){
						   distResource.delete(true, monitor);
					   }
				   }
			   }
		   }
		   return log.methodExit(ctxId, true);
	   }
	}

	/**
	 * Ant runs outside the workspace API, so the project must be refreshed to infinite depth
	 * afterwards.
	 */
	protected void clean(final IProgressMonitor monitor) throws CoreException {
		int ctxId = log.methodEntry(monitor);
		super.clean(monitor);
		final IFile buildFile = getProject().getFile(PenletConst.BUILD_FILENAME);
		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(buildFile.getRawLocation().toOSString());
		String[] targets = {"clean"};
		runner.setExecutionTargets(targets);
		runner.run(monitor);
		getProject().refreshLocal(IProject.DEPTH_INFINITE, monitor);
		log.methodExit(ctxId);
	}


	/**
	 * A full build runs when requested or when no delta is available. Returning null asks Eclipse
	 * for no other projects' deltas on the next build.
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		int ctxId = log.methodEntry(monitor);
		if (kind == FULL_BUILD) {
			fullBuild(monitor);
		} else {
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				fullBuild(monitor);
			} else {
				incrementalBuild(delta, monitor);
			}
		}
		log.methodExit(ctxId, null);
		return null;
	}

	protected void fullBuild(final IProgressMonitor monitor) throws CoreException {
		log.method(monitor);
	}

	protected void incrementalBuild(IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
		int ctxId = log.methodEntry(delta, monitor);
		delta.accept(new DeltaVisitor(monitor));
		log.methodExit(ctxId);
	}


}
