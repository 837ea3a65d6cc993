/*
 * Builds a penlet project step by step through the SDK's wizard helpers and the JDT and resource
 * APIs, then records what the workspace build and the project's settings show after each change.
 * run creates the project and its natures and folders, writes the files from templates, creates
 * the Java source and sets the classpath and listeners. It then adds and removes an area handler,
 * saves one configuration value and converts a small image. After each code change, run calls
 * errors, which refreshes, waits for the auto-build, builds and collects error markers, so each
 * entry reflects the state just produced.
 */
package com.belravan.workbench;

import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.EventListenerType;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.util.ResourceConverter;
import com.belravan.sdk.penlet.ui.wizard.ProjectWizard;
import com.belravan.template.reflection.MapHelper;

import java.io.StringWriter;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * The steps of the new penlet project wizard's finish, in its order, without its pages: natures,
 * the configuration files and the penlet class from the SDK's templates, the PENLET_CONTAINER
 * entry and the chosen listeners; then an area handler added and removed by the code generator
 * (after each change the workspace build runs and its errors are listed), the configuration
 * editor's settings read and saved, and an image converted to ARW.
 */
public final class PenletProjectJob {
	public static List<String> run(String name) throws Exception {
		NullProgressMonitor monitor = new NullProgressMonitor();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		// The same description object is reused below to set the nature ids once the project is
		// open.
		IProjectDescription description = workspace.newProjectDescription(name);
		project.create(description, monitor);
		project.open(monitor);
		// Adds the penlet nature and the Java nature; PenletProject.create follows so that it sees
		// them.
		description.setNatureIds(new String[] { "com.belravan.sdk.penletProject.PenletNature", JavaCore.NATURE_ID });
		project.setDescription(description, monitor);
		PenletProject penlet = PenletProject.create(project);
		// The source folder is created without force and the resource and image folders with
		// force; all three exist before any file is added to them.
		penlet.getSourceFolder().create(false, true, monitor);
		penlet.getResourceFolder().create(true, true, monitor);
		penlet.getImageFolder().create(true, true, monitor);

		// One map fills every template, so the package "com.example.pen" and class "Pen" match the
		// compilation unit created below.
		MapHelper<String> vars = new MapHelper<String>();
		vars.put("packageName", "com.example.pen");
		vars.put("className", "Pen");
		vars.put("filename", "Pen");
		vars.put("projectName", name);
		vars.put("appName", name);
		vars.put("appVersion", "1.0.0");
		vars.put("sdkLibDir", Activator.getLibRef());
		vars.put("logLifecycle", "1");
		ProjectWizard.addResourceFromTemplate("build.properties", project, vars);
		ProjectWizard.addResourceFromTemplate("build.xml", project, vars);
		ProjectWizard.addResourceFromTemplate("menu.txt", penlet.getResourceFolder(), vars);

		// The generator is looked up with getDeclaredMethod and setAccessible is applied; invoking
		// it with a null receiver treats it as static and returns the class source.
		Method generate = ProjectWizard.class.getDeclaredMethod("generateFromTemplate", String.class, MapHelper.class);
		generate.setAccessible(true);
		StringWriter source = (StringWriter) generate.invoke(null, "hello.java", vars);
		IJavaProject java = JavaCore.create(project);
		// Replaces the whole raw classpath with just the source folder; addLibraries runs
		// afterwards, so anything it adds is not overwritten.
		java.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(penlet.getSourceFolder().getFullPath()) }, null);
		java.getPackageFragmentRoot(penlet.getSourceFolder()).createPackageFragment("com.example.pen", true, monitor)
				.createCompilationUnit("Pen.java", source.toString(), true, monitor);
		ProjectWizard.addLibraries(java);
		penlet.setEventListeners(EnumSet.of(EventListenerType.COORDINATE, EventListenerType.MENU));

		List<String> found = new ArrayList<String>();
		// Build errors right after the wizard steps, before any area handler exists.
		found.add(String.join(" ", errors(project, monitor)));
		IFile pen = project.getFile("src/com/example/pen/Pen.java");
		List<String> listeners = new ArrayList<String>();
		for (EventListenerType type : penlet.getEventListeners())
			listeners.add(type.name());
		found.add(String.join(" ", listeners));
		// Adds a PEN_DOWN handler named "Play" for area 5; the build errors and the area keys are
		// recorded after this and again after its removal.
		penlet.addAreaHandler(5, "Play", AreaEventType.PEN_DOWN);
		found.add(String.join(" ", errors(project, monitor)));
		found.add(String.valueOf(penlet.getAreas().keySet()));
		penlet.removeAreaHandler(5, AreaEventType.PEN_DOWN);
		found.add(String.join(" ", errors(project, monitor)));
		found.add(String.valueOf(penlet.getAreas().keySet()));
		// Checks whether the compiled class exists in bin and whether the source file is still
		// there after both edits.
		found.add(project.getFile("bin/com/example/pen/Pen.class").exists() + " " + pen.exists());

		// the configuration editor's settings: read from build.properties, changed, saved back
		LocaleSetting settings = LocaleSetting.loadAllLocale(penlet);
		found.add(settings.getProperty(LocaleSetting.PROPERTY_PENLET_NAME).getValue() + " "
				+ settings.getProperty(LocaleSetting.PROPERTY_CLASSNAME).getValue());
		settings.getProperty(LocaleSetting.PROPERTY_PENLET_DESC).setValue("Draws a box");
		// After saving, build.properties is read from disk, keeping only the description line, to
		// show what save wrote.
		settings.save();
		for (String line : Files.readAllLines(project.getFile("build.properties").getLocation().toFile().toPath()))
			if (line.startsWith("app.penlet.description"))
				found.add(line);

		// an image added to the penlet: 16 x 2, the second row's left half black
		ImageData image = new ImageData(16, 2, 1, new PaletteData(new RGB[] { new RGB(0, 0, 0), new RGB(255, 255, 255) }));
		// Palette index 0 is black and 1 is white; row 0 is all white, and in row 1 x = 0..7 is
		// black and x = 8..15 is white.
		for (int x = 0; x < 16; x++) {
			image.setPixel(x, 0, 1);
			image.setPixel(x, 1, x < 8 ? 0 : 1);
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image };
		// The PNG goes in the project's directory on disk, outside the image folder that receives
		// the converted file.
		String png = project.getLocation().append("box.png").toOSString();
		loader.save(png, SWT.IMAGE_PNG);
		// The target is passed without an extension, and the file then read is "box.arw" in the
		// image folder.
		ResourceConverter.convertImageToARW(penlet.getImageFolder().getLocation().append("box").toOSString(), png);
		StringBuilder arw = new StringBuilder();
		// Records the converted bytes as two lowercase hex digits each.
		for (byte b : Files.readAllBytes(penlet.getImageFolder().getLocation().append("box.arw").toFile().toPath()))
			arw.append(String.format("%02x", b));
		found.add(arw.toString());
		return found;
	}

	/** Builds the workspace and lists the project's error markers, "none" if there are none. */
	private static List<String> errors(IProject project, NullProgressMonitor monitor) throws Exception {
		// Refreshes first so files written outside the API are seen, and waits for any running
		// auto-build so the explicit incremental build and the marker query do not overlap it.
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, monitor);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
		List<String> errors = new ArrayList<String>();
		// Includes problem subtypes at every depth; a marker with no severity defaults to 0, which
		// is info, so only error markers are kept, as "name: message".
		for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE))
			if (marker.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR)
				errors.add(marker.getResource().getName() + ": " + marker.getAttribute(IMarker.MESSAGE, ""));
		// Returns "none" so the joined entry is never empty.
		if (errors.isEmpty())
			errors.add("none");
		return errors;
	}
}
