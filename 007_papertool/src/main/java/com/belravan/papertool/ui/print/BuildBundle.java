/*
 * An action that packs a paper document and the penlet projects it references into a .bnd bundle
 * file in the project's dist folder. processFile stores the project and document in fields, then
 * runs the inner Build runnable in a progress dialog. Build reads the document's info and manifest
 * and creates dist if needed. It maps workspace penlet projects by their penlet class property to
 * the document's application ids. After the user saves dirty editors, it compares each penlet's
 * group name and version with the manifest. A name mismatch stops the build and a version mismatch
 * only warns. Each matched penlet is then built and its jar added, the document file is added
 * last, and the bundle is written.
 */
package com.belravan.papertool.ui.print;

import com.belravan.bundlebuilder.Bundle;
import com.belravan.bundlebuilder.File;
import com.belravan.bundlebuilder.Group;
import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IDocumentInfo;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.SaveDirtyEditorsDialog;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Action class to build a bundle from a paper document and its penlets.
 * 
 * 
 */
public class BuildBundle extends PrintAction implements
		IWorkbenchWindowActionDelegate {

	private static Logger log = Logger.getLogger(BuildBundle.class);

	public static final String ID = "com.belravan.papertool.ui.print.BuildBundle";
	public static final String LABEL = "Build Bundle";

	/**
	 * Set by processFile just before Build runs and read by Build, so Build only works after
	 * processFile has set them.
	 */
	PaperNature project;
	IAnotoDocument doc;

	/**
	 * Constructor
	 */
	public BuildBundle() {
	}
	
	public BuildBundle(IWorkbenchPart part) {
		setText(LABEL);
		setId(ID);
		super.init(part.getSite().getWorkbenchWindow());
	}
		
	/**
	 * @see com.belravan.papertool.ui.print.PrintAction#getErrorId()
	 */
	protected String getErrorId() {
		return "buildbundle";
	}

	/**
	 * This method is called only by the parent's run method to actually do the
	 * action.
	 */
	@Override
	public void processFile(PaperNature project, IAnotoDocument doc) {
		// Returns the id used below to tie the exception log entries to this method call.
		int func = log.method();

		IWorkbenchWindow window = PlatformUI.getWorkbench()
		.getActiveWorkbenchWindow();
		this.project = project;
		this.doc = doc;
		try {
			// The first argument false runs Build in the UI thread, which lets Build call
			// Display.getCurrent and open dialogs directly; true lets the user cancel.
			new PenMonitorDialog(window.getShell()).run(false, true,
					new Build());		
		} catch (InvocationTargetException e) { 
			log.methodException(func,e);
		} catch (InterruptedException e) {
			log.methodException(func,e);
		}
		
	}

	/**
	 * 
	 * Build class that does the guts of the work of the class
	 * 
	 */
	class Build implements IRunnableWithProgress {
		/**
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor)
				throws InvocationTargetException, InterruptedException {
			
			int func = log.methodEntry();
			try {
				// Only the map's values are used; these are the ids matched against each penlet's
				// app.penlet.class property.
				Collection<String> applicationIds = doc.getApplicationIds()
						.values();
				IDocumentInfo info = doc.getInfo();
				if (info == null) {
					throw new Exception("cannot get document's information");
				}

				Manifest manifest = doc.getManifest();
				if (manifest == null) {
					throw new Exception("cannot get manifest information");
				}

				// get information from document
				String bundleName = info.getTitle();
				String groupName = manifest.getMainAttributes().getValue(
						"Penlet-Group");
				String groupVersion = manifest.getMainAttributes().getValue(
						"Penlet-Group-Version");

				// find out or create a dist folder
				IResource dist = BuildBundle.this.project.getProject().findMember("dist");
				// findMember returns null when no dist resource exists, so the folder is created
				// and then looked up again.
				if (dist == null) {
					BuildBundle.this.project.getProject().getFolder("dist").create(true, true,
							null);
					log.methodData(func,new Object[]{"dist directory created"});
					dist = BuildBundle.this.project.getProject().getFolder("dist");
				}

				// The total is four steps plus one per application id; with two ids the monitor
				// expects six units.
				monitor.beginTask("Start creating bundle...", 1 + 1 + 1 + 1 + applicationIds.size());

				// GUID must be set before building
				if ((info.getGUID() == null) || (info.getGUID().length() == 0)) {
					// A missing or empty GUID is reported and the build ends before the bundle
					// object is created.
					getErrorHandler().handleError("com.belravan.papertool.ui:createbundle/1", null, new Object[] {
							doc.getPath() });
					return;
				}

				// fill attributes for the bundle
				Bundle bnd = new Bundle();
				bnd.setName(bundleName);

				bnd.setDescription("");
				// The bundle is named after the document title, so a title "Demo" gives
				// dist/Demo.bnd.
				bnd.setDestFile(dist.getLocation().toOSString() + "/"
						+ bundleName + ".bnd");

				// penlet category
				Group group = new Group(groupName, groupName, manifest
						.getMainAttributes().getValue("Penlet-Category"),
						groupVersion, "default", "0,1,2", "false", doc.isLocked() + "", manifest.getMainAttributes().getValue("Penlet-Private"));

				// add group
				bnd.addGroup(group);
				monitor.worked(1);
				log.methodData(func,new Object[]{"new group added"});

				// map for application Id and corresponding Project
				Map<String, PenletProject> appIdsToProjects = new HashMap<String, PenletProject>();

				// do this only if applicationIds is not empty
				if (applicationIds.size() != 0) {
					// find all projects in the workspace
					List<PenletNature> penletProjectList = PenletHelper
							.findProjects();

					// add everything into APPID -> PenletProject structure
					for (PenletNature p : penletProjectList) {
						// Projects are keyed by their penlet class, so two projects with the same
						// class leave only the last one in the map.
						appIdsToProjects.put(p
								.getPenletProperty("app.penlet.class"),
								PenletProject.create(p.getProject()));
					}
				}

				Set<String> keys = appIdsToProjects.keySet();

				// List to keep track of dirty editors
				List<PenletProject> openEditors = new ArrayList<PenletProject>();

				// check group name to see if they are the same
				// if not ask the user to fix it
				// if they are the same, go on with building these penlets.

				boolean errorGroupName = false;
				boolean errorGroupVersion = false;
				String groupNameStr = "Group name of penlet ";
				String groupVersionStr = "Group version of penlet ";

				monitor.setTaskName("Checking penlet's group name ...");
				
				// Retrieve list of PenletProjects.
				for (String id : applicationIds) {
					// Ids with no matching project are skipped here and in every later loop.
					PenletProject project = appIdsToProjects.get(id);
					if (project != null) {
						openEditors.add(project);
					}
				}

				SaveDirtyEditorsDialog dialog = new SaveDirtyEditorsDialog(Activator
						.getDefault(), PapertoolMessages.getInstance());

				// Returning when the dialog reports false leaves the bundle unbuilt.
				if (!dialog.open(Display.getCurrent().getActiveShell(),
						openEditors, "saveResourcesForBuildTitle", true)) {
					return;
				}

				for (String id : applicationIds) {
					PenletProject p = appIdsToProjects.get(id);
					if (p == null) {
						continue;
					}
					String name = p.getGroupName();
					String version = p.getGroupVersion();
					// Mismatches are collected as "'id' (name), " pieces so one message can list
					// every wrong penlet.
					if (!name.equals(groupName)) {
						errorGroupName = true;
						groupNameStr += "\'" + id + "\' (" + name + "), ";
					}

					if (!version.equals(groupVersion)) {
						errorGroupVersion = true;
						groupVersionStr += "\'" + id + "\' (" + version + "), ";
					}
				}

				monitor.worked(1);

				if (errorGroupName) {
					// Drops the trailing ", "; for example "Group name of penlet 'a' (G2), "
					// becomes "Group name of penlet 'a' (G2)".
					String msgText = groupNameStr.substring(0, groupNameStr
							.length() - 2)
							+ " is/are different from group name of the afd ("
							+ groupName + ").\n";
					MessageDialog
							.openError(
									Display.getCurrent().getActiveShell(),
									"Error",
									msgText
											+ "Please fix this error then build the afd again.");
					// A different group name aborts the build; a different version only shows a
					// warning and building goes on.
					return;
				} else if (errorGroupVersion) {
					String msgText = groupVersionStr.substring(0, groupVersionStr
							.length() - 2)
							+ " is/are different from group version of the afd ("
							+ groupVersion + ").\n";
					MessageDialog.openWarning(
							Display.getCurrent().getActiveShell(), "Warning",
							msgText);

				}

				// go through each penlet application id and make them
				for (String id : applicationIds) {
					// Only ids with a workspace project are built and added; others are left out
					// of the bundle.
					if (keys.contains(id)) {

						monitor.setTaskName("Building penlet " + id + "...");
						PenletProject p = appIdsToProjects.get(id);
						try {
							p.build();
						} catch (Exception e) {
							// The original exception is kept as the cause, and the id is added to
							// the message shown by the outer handler.
							throw new Exception("Build penlet '" + id
									+ "' failed. Error message: " + e.getMessage(), e);
						}
						log.methodData(func,new Object[]{"penlet " + id + " built ok"});

						String jarPathname = p.getJarPathname();
						IResource jarFile = p.getProject().getFile(jarPathname);

						if (jarFile == null) {
							throw new Exception("cannot find jar file for penlet " + id);
						}

						String projectJarPath = jarFile.getLocation().toOSString();

						// Each penlet jar is added to the group as it is built.
						group.addFile(new File(projectJarPath));

						monitor.worked(1);

						log.methodData(func,new Object[]{"penlet " + id + " added"});

					}
				}

				// add the afd
				group.addFile(new File(doc.getPath()));
				monitor.worked(1);
				log.methodData(func,new Object[]{"afd " + bundleName + " added"});

				bnd.makeBundle();
				monitor.done();

				log.methodData(func,new Object[]{"bundle created"});

				// refresh to see the result
				BuildBundle.this.project.getProject().refreshLocal(IResource.DEPTH_INFINITE,
						null);

			} catch (Exception e) {
				// Every failure inside Build lands here and is reported through the shared error
				// id, with the document path when available.
				if (doc != null) {
					getErrorHandler().handleError("com.belravan.papertool.ui:build bundle/5", e, new Object[]{doc
							.getPath()});
				} else {
				getErrorHandler().handleError("com.belravan.papertool.ui:build bundle/5", e, new Object[]{"document is null"});
				}
				log.methodExitException(func,e);
			}
		}
	}

}
