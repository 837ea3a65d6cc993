/*
 * Runs what the new-project wizard and the editor do to a paper project, inside the running
 * framework, and returns observations for the test. It creates and opens a project, gives it the
 * paper nature and a source folder, and writes a one-page document there. It then builds, reopens
 * the document, adds a rectangle and a polygon, and builds again. The pen copy in the dist folder
 * is checked, deleted and rebuilt with a full build, the document's content is read back, and
 * finally the source is deleted and the pen copy is checked once more. Every build goes through
 * build(), which makes the workspace see the files and waits for the automatic build to finish.
 */
package com.belravan.workbench;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.internal.ManifestHelper;
import com.belravan.papertool.model.internal.QGraphicsDrawingArea;
import com.belravan.papertool.model.internal.QPolylineShape;
import com.belravan.papertool.model.internal.QRectangleShape;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * What the new-project wizard does with a paper project, run inside the framework (loaded by the
 * test bundle's class loader): project and nature, a document through AnotoDocumentFactory, the
 * workspace build, then the document opened again. Returns what was found, for the test to check.
 */
public final class PaperProjectJob {
	public static List<String> run(String name) throws Exception {
		NullProgressMonitor monitor = new NullProgressMonitor();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		// The project must be open before setDescription can add the nature.
		project.create(description, monitor);
		project.open(monitor);
		description.setNatureIds(new String[] { PaperNature.NATURE_ID });
		project.setDescription(description, monitor);
		IFolder src = project.getFolder(PaperNature.SOURCE_DIR);
		// The arguments are force false and local true.
		src.create(false, true, monitor);

		// The document is written through a file-system path rather than through the workspace, so
		// build() has to refresh before the builder sees it.
		String path = src.getLocation().append(name + ".afd").toOSString();
		IAnotoDocument afd = AnotoDocumentFactory.getDefault().create(path, false, null);
		afd.getInfo().setTitle(name);
		ManifestHelper.setGroupName(afd.getManifest(), name);
		IPageTemplate page = afd.createPageTemplate(0, new PageDimensions("A5", 4200, 5600), true,
				new PageMargins(new int[] { 10, 10, 10, 10 }));
		// A drawing area with no set bounds, which the test reads back as Point(0, 0)
		// Dimension(800, 500).
		page.addChild(new QGraphicsDrawingArea());
		afd.save(monitor);
		afd.dispose(null);
		build(src, monitor);

		// as the editor saves a change: the build that follows writes the pen copy
		IAnotoDocument changed = AnotoDocumentFactory.getDefault().open(monitor, path, false, true, null);
		changed.getPageTemplate(0).addChild(new QRectangleShape(new Point(100, 200), new Dimension(300, 400)));
		// The closed polyline spans x 500 to 700 and y 500 to 650, and is read back as a Polygon
		// sized 201 by 151, with both ends counted.
		changed.getPageTemplate(0).addChild(new QPolylineShape(new Point[] { new Point(500, 500), new Point(700, 500),
				new Point(600, 650) }, true));
		changed.save(monitor);
		changed.dispose(null);
		// This build follows a changed source and must produce dist/pen/name_pen.afd.
		build(src, monitor);

		List<String> found = new ArrayList<String>();
		IFile pen = project.getFile(PaperNature.DIST_DIR + "/pen/" + name + "_pen.afd");
		found.add(pen.getProjectRelativePath() + (pen.exists() ? " exists" : " missing"));
		// a full build (as after Project > Clean) writes the pen copy again
		pen.delete(true, monitor);
		// A full build runs even though no source has changed since the last build, so it must
		// write the deleted copy again.
		project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
		found.add(pen.getProjectRelativePath() + (pen.exists() ? " exists" : " missing"));
		IAnotoDocument again = AnotoDocumentFactory.getDefault().open(monitor, path, false, true, null);
		found.add(again.getInfo().getTitle());
		found.add(ManifestHelper.getGroupName(again.getManifest()));
		for (IPageTemplate template : again.getPageTemplates())
			for (IPaperElement element : template.getAllChildren())
				found.add(element.getTypeName() + " " + element.getLocation() + " " + element.getSize());
		again.dispose(null);

		// Deleting the source and building again must remove the pen copy, so the test expects
		// "missing" last.
		src.getFile(name + ".afd").delete(true, monitor);
		build(src, monitor);
		found.add(pen.getProjectRelativePath() + (pen.exists() ? " exists" : " missing"));
		return found;
	}

	/**
	 * Refreshes the folder so the workspace sees files written outside it, which starts an
	 * automatic build, then blocks until every job in the auto-build family has finished. Without
	 * the join, the pen copy checks could run before the builder has written or removed anything.
	 */
	private static void build(IFolder src, NullProgressMonitor monitor) throws Exception {
		src.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, monitor);
	}
}
