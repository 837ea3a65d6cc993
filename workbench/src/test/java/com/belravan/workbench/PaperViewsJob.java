/*
 * Drives parts of the paper tool inside the running workbench and records what they produce as
 * lists of strings, one list per public method, each of which takes a single String argument.
 * newDocument builds a document with a given number of identical page templates, and allocation
 * renders that document's page strides as text. pageAllocation takes a snapshot of the allocation
 * before a page-template command runs, after it runs and after it is undone. explorerContent saves
 * a document into a new workspace project and then asks the navigator content provider for
 * children. defaultUnit and errorMessages read the UI plugin's unit preference and its parsed
 * error messages.
 */
package com.belravan.workbench;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.CompoundPageSet;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.PageStride;
import com.belravan.papertool.model.PageStrideCollection;
import com.belravan.papertool.model.internal.QEllipseShape;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.error.UIErrorMessageParser;
import com.belravan.papertool.ui.error.UIUnresolvedErrorMessage;
import com.belravan.papertool.ui.navigatorext.AnotoDocumentNavigatorContentProvider;
import com.belravan.papertool.ui.thumbnails.EditPageTemplateListAction;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.sdk.error.PointOfError;
import com.belravan.sdk.error.PointOfErrorMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.commands.CommandStack;

/**
 * The code under the views around the page editor, run inside the framework: the thumbnails'
 * page allocation, the Project Explorer content, the unit preference and the error messages.
 */
public final class PaperViewsJob {
	/**
	 * Creates the document at path through the default factory, then adds one template for each
	 * index from 0 to pages - 1, all with the same "A5" dimensions.
	 */
	private static IAnotoDocument newDocument(String path, int pages) throws Exception {
		IAnotoDocument doc = AnotoDocumentFactory.getDefault().create(path, false, null);
		for (int i = 0; i < pages; i++)
			doc.createPageTemplate(i, new PageDimensions("A5", 4200, 5600), true, new PageMargins(new int[4]));
		return doc;
	}

	/**
	 * Rebuilds strides from the document's current template list and joins each stride's page-set
	 * text with " | ", so two strides give two parts.
	 */
	private static String allocation(IAnotoDocument doc) {
		List<String> found = new ArrayList<String>();
		for (PageStride stride : new PageStrideCollection(doc.getPageTemplateList()).getPageStrides())
			found.add(stride.getPageSet().toString());
		return String.join(" | ", found);
	}

	/** Edit Page Allocation: the second template on pages 2-4, then undone. */
	public static List<String> pageAllocation(String folder) throws Exception {
		// Two templates are needed because the wanted allocation refers to indexes 0 and 1.
		IAnotoDocument doc = newDocument(new File(folder, "pages.afd").getPath(), 2);
		List<IPageTemplate> templates = doc.getPageTemplates();
		// Describes the target allocation (template 0 on page "1", template 1 on pages "2-4"); the
		// document is untouched until the command executes.
		PageStrideCollection strides = new PageStrideCollection();
		strides.addPageStride(new PageStride(templates.get(0), CompoundPageSet.constructPageSet("1")));
		strides.addPageStride(new PageStride(templates.get(1), CompoundPageSet.constructPageSet("2-4")));
		// A fresh stack, so the undo below can only reverse this one command.
		CommandStack stack = new CommandStack();
		List<String> found = new ArrayList<String>();
		// The three entries are before, after execute and after undo, so the first and third can
		// be compared.
		found.add(allocation(doc));
		stack.execute(new EditPageTemplateListAction.EditPageTemplateListCommand(doc, strides));
		found.add(allocation(doc));
		stack.undo();
		found.add(allocation(doc));
		return found;
	}

	/** The Project Explorer's children of an open .afd file and of its page template. */
	public static List<String> explorerContent(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project must be created and opened before any folder inside it can be created.
		project.create(null);
		project.open(null);
		project.getFolder(PaperNature.SOURCE_DIR).create(false, true, null);
		IFile file = project.getFile(PaperNature.SOURCE_DIR + "/" + name + ".afd");
		// The document's path is the file's location on disk, so saving it writes the very file
		// that the IFile handle names.
		IAnotoDocument doc = newDocument(file.getLocation().toOSString(), 1);
		// Gives the template a child, so the provider has something to return for it.
		doc.getPageTemplate(0).addChild(new QEllipseShape());
		doc.save(new NullProgressMonitor());
		// The save writes outside the resource API, so without a refresh the workspace would not
		// see the file.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		AnotoDocumentNavigatorContentProvider provider = new AnotoDocumentNavigatorContentProvider();
		List<String> found = new ArrayList<String>();
		// Workspace resources are recorded as project-relative paths and any other child by its
		// simple class name.
		for (Object child : provider.getChildren(file))
			found.add(child instanceof IResource ? ((IResource) child).getProjectRelativePath().toString()
					: child.getClass().getSimpleName());
		// Keeps only the text before the first " @" of each child's string.
		for (Object child : provider.getChildren(doc.getPageTemplate(0)))
			found.add(child.toString().replaceAll(" @.*", ""));
		doc.dispose(null);
		return found;
	}

	/** The default unit: a stored unit, and CM for a value no unit has. */
	public static List<String> defaultUnit(String unused) {
		Activator activator = Activator.getDefault();
		List<String> found = new ArrayList<String>();
		// Stores INCH through the activator, then reads it back.
		activator.setDefaultUnit(IPaperUnits.INCH);
		found.add(activator.getDefaultUnit().getName());
		// Writes a value that matches no unit straight into the preference store, bypassing
		// setDefaultUnit, to see what getDefaultUnit falls back to.
		activator.getPreferenceStore().setValue("com.belravan.papertool.ui.default.unit", "furlong");
		found.add(activator.getDefaultUnit().getName());
		// Leaves the preference at CM afterwards; the returned list holds only the two reads.
		activator.setDefaultUnit(IPaperUnits.CM);
		return found;
	}

	/** The paper tool's errormessages.xml as the error dialogs read it. */
	public static List<String> errorMessages(String unused) {
		// Parses the UI bundle's messages into a map keyed by point of error.
		PointOfErrorMap<UIUnresolvedErrorMessage> messages = new UIErrorMessageParser()
				.parseBundleErrorMessages(Platform.getBundle("com.belravan.papertool.ui"));
		List<String> found = new ArrayList<String>();
		found.add(messages.getMappedObject(new PointOfError("com.belravan.papertool.ui:print/5")).getTitle());
		// Resolves the message with "com.example.x" as an argument and records the resulting text.
		found.add(messages.getMappedObject(new PointOfError("com.belravan.papertool.ui:unknownCommand/1"))
				.resolve(null, "com.example.x").getResolvedMessage());
		UIUnresolvedErrorMessage moved = messages.getMappedObject(
				new PointOfError("com.belravan.papertool.ui:page.move.failed"));
		// Records the ids of the actions named "edit" and "expand", separated by a space.
		found.add(moved.getAction("edit").getId() + " " + moved.getAction("expand").getId());
		return found;
	}
}
