/*
 * Builds scenarios for the page editor's commands, each on a page of its own new document. A
 * scenario runs its commands through a GEF CommandStack, which keeps undo and redo in order. After
 * each step of interest it records the page's state as a string, and it returns that list for a
 * caller to compare. newPage is the shared setup: it makes sure the current thread has a display,
 * then writes a new numbered .afd file under the given folder. The listings convert the model's AU
 * values back to pixels, so the results read in the same units that the commands were given.
 */
package com.belravan.workbench;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.internal.QEllipseShape;
import com.belravan.papertool.model.internal.QPolylineShape;
import com.belravan.papertool.model.internal.QRectangleShape;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.ui.actions.MoveCommand;
import com.belravan.papertool.ui.commands.AddVertexCommand;
import com.belravan.papertool.ui.commands.CreateGuideCommand;
import com.belravan.papertool.ui.commands.DeleteVertexCommand;
import com.belravan.papertool.ui.commands.MoveVertexCommand;
import com.belravan.papertool.ui.commands.PaperElementCreateCommand;
import com.belravan.papertool.ui.commands.PaperElementSetConstraintCommand;
import com.belravan.papertool.ui.parts.Polyline;
import com.belravan.papertool.ui.ruler.RulerProvider;
import com.belravan.papertool.units.PixelConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.rulers.RulerChangeListener;
import org.eclipse.swt.widgets.Display;

/**
 * The page editor's commands on a page of a new document, run inside the framework as the
 * editor runs them: on a command stack, positions in screen pixels (which need a display).
 */
public final class PaperEditorJob {
	/**
	 * Counts the documents made in this JVM, so successive calls write editor1.afd, editor2.afd
	 * and so on, and never reuse a file.
	 */
	private static int documents;

	private static CurrentPageTemplate newPage(String folder) throws Exception {
		// Display.getCurrent is null on a thread that has no display yet; the first call creates
		// one, and later calls on the same thread reuse it.
		if (Display.getCurrent() == null)
			new Display();
		String path = new File(folder, "editor" + (++documents) + ".afd").getPath();
		// Page 0 of an A5 page, 4200 by 5600; new int[4] gives four zero margins.
		IPageTemplate template = AnotoDocumentFactory.getDefault().create(path, false, null)
				.createPageTemplate(0, new PageDimensions("A5", 4200, 5600), true, new PageMargins(new int[4]));
		CurrentPageTemplate page = new CurrentPageTemplate(template.getDocument());
		page.setCurrent(template);
		return page;
	}

	/** Type, pixel location and pixel size of each element of the page, crop region left out. */
	private static String elements(CurrentPageTemplate page) {
		List<String> found = new ArrayList<String>();
		// The page's crop region is left out by its type name, so a page with no other elements
		// lists as the empty string.
		for (IPaperElement element : page.getAllChildren())
			if (!"Crop Region".equals(element.getTypeName()))
				found.add(element.getTypeName() + " " + pixels(element));
		return String.join(", ", found);
	}

	private static String pixels(IPaperElement element) {
		// Converts AU back to pixels, so a rectangle created at 20,30 with size 100x50 in pixels
		// lists as "20,30 100x50".
		Point location = PixelConverter.auToPixels(element.getLocation());
		Dimension size = PixelConverter.auToPixels(element.getSize());
		return location.x + "," + location.y + " " + size.width + "x" + size.height;
	}

	/** Palette creation, then a drag that moves and one that resizes; undo and redo. */
	public static List<String> createMoveResize(String folder) throws Exception {
		CurrentPageTemplate page = newPage(folder);
		CommandStack stack = new CommandStack();
		// SimpleFactory makes a new instance of the given class, as a palette entry would.
		IPaperElement rectangle = (IPaperElement) new SimpleFactory(QRectangleShape.class).getNewObject();
		// The create command gets its bounds in AU, while the two constraint commands below get
		// rectangles in pixels.
		Rectangle au = new Rectangle(PixelConverter.pixelsToAU(new Point(20, 30)),
				PixelConverter.pixelsToAU(new Dimension(100, 50)));
		stack.execute(new PaperElementCreateCommand(rectangle, page, au));
		List<String> found = new ArrayList<String>();
		found.add(elements(page));
		stack.execute(new PaperElementSetConstraintCommand(rectangle,
				new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN), new Rectangle(60, 70, 100, 50)));
		found.add(elements(page));
		stack.execute(new PaperElementSetConstraintCommand(rectangle,
				new ChangeBoundsRequest(RequestConstants.REQ_RESIZE_CHILDREN), new Rectangle(60, 70, 140, 90)));
		found.add(elements(page));
		// Two undos reverse the resize and the move, so this fourth entry is the state right after
		// creation; the third undo removes the rectangle, and the redo creates it again, giving
		// six entries in all.
		stack.undo();
		stack.undo();
		found.add(elements(page));
		stack.undo();
		found.add(elements(page));
		stack.redo();
		found.add(elements(page));
		return found;
	}

	/** A triangle's vertices moved, deleted and added through its figure, as the handles do. */
	public static List<String> vertices(String folder) throws Exception {
		CurrentPageTemplate page = newPage(folder);
		// The corners are 0,0, 100,0 and 50,80 in pixels, converted to AU for the model.
		QPolylineShape triangle = new QPolylineShape(new Point[] { PixelConverter.pixelsToAU(new Point(0, 0)),
				PixelConverter.pixelsToAU(new Point(100, 0)), PixelConverter.pixelsToAU(new Point(50, 80)) }, true);
		page.addChild(triangle);
		Polyline figure = new Polyline(triangle);
		CommandStack stack = new CommandStack();
		List<String> found = new ArrayList<String>();
		// Index 2 is the third corner, 50,80.
		stack.execute(new MoveVertexCommand(figure, 2, new Point(10, 20)));
		found.add(vertices(figure));
		stack.execute(new AddVertexCommand(figure, 0, new Point(50, -30)));
		found.add(vertices(figure));
		stack.execute(new DeleteVertexCommand(figure, 1));
		found.add(vertices(figure));
		// The three undos reverse the delete, the add and the move in that order, so the fourth
		// entry should list the original triangle again.
		stack.undo();
		stack.undo();
		stack.undo();
		found.add(vertices(figure));
		return found;
	}

	/**
	 * Reads the vertices from the figure rather than the model, so it shows what the handles would
	 * see.
	 */
	private static String vertices(Polyline figure) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < figure.getNumberOfVertices(); i++)
			found.add(figure.getVertex(i).x + "," + figure.getVertex(i).y);
		return String.join(" ", found);
	}

	/** A guide made on the ruler, a part attached to it, the guide dragged and the drag undone. */
	public static List<String> guides(String folder) throws Exception {
		CurrentPageTemplate page = newPage(folder);
		final List<String> found = new ArrayList<String>();
		RulerProvider provider = new RulerProvider(page, true);
		// The listener writes into the same list as the snapshots, so the notifications appear
		// between the snapshots in the order they happen.
		provider.addRulerChangeListener(new RulerChangeListener.Stub() {
			@Override
			public void notifyPartAttachmentChanged(Object part, Object guide) {
				found.add("attachment changed");
			}

			@Override
			public void notifyGuideMoved(Object guide) {
				found.add("guide moved");
			}
		});
		CommandStack stack = new CommandStack();
		CreateGuideCommand create = (CreateGuideCommand) provider.getCreateGuideCommand(50);
		stack.execute(create);
		// The created guide is available only after the command has run.
		Guide guide = create.getCreatedGuide();
		IPaperElement ellipse = new QEllipseShape();
		page.addChild(ellipse);
		ellipse.setLocation(PixelConverter.pixelsToAU(new Point(50, 40)));
		ellipse.setSize(PixelConverter.pixelsToAU(new Dimension(30, 20)));
		guide.attachPart(ellipse, -1);
		stack.execute(provider.getMoveGuideCommand(guide, 25));
		// Records the guide's position together with the page listing, so the effect of the drag
		// on the attached ellipse shows in the entry.
		found.add(guide.getPosition() + ": " + elements(page));
		stack.undo();
		found.add(guide.getPosition() + ": " + elements(page));
		return found;
	}

	/** Move forward, to the front and back again among three stacked regions. */
	public static List<String> zOrder(String folder) throws Exception {
		CurrentPageTemplate page = newPage(folder);
		// Each region gets a description, "region 0" to "region 2", so order can tell them apart
		// from the page's other children.
		IPaperElement[] regions = { new QRectangleShape(), new QEllipseShape(), new QRectangleShape() };
		for (int i = 0; i < regions.length; i++) {
			regions[i].setDescription("region " + i);
			page.addChild(regions[i]);
		}
		CommandStack stack = new CommandStack();
		List<String> found = new ArrayList<String>();
		// The first command moves region 0 by the step of 1; the second passes Integer.MAX_VALUE,
		// which moves it to the front.
		stack.execute(new MoveCommand(regions[0], 1, false));
		found.add(order(page));
		stack.execute(new MoveCommand(regions[0], Integer.MAX_VALUE, false));
		found.add(order(page));
		// Two undos restore the starting order, so the third entry should list the regions in the
		// order they were added.
		stack.undo();
		stack.undo();
		found.add(order(page));
		return found;
	}

	private static String order(CurrentPageTemplate page) {
		List<String> found = new ArrayList<String>();
		// Lists the children by z order from the area collection, keeping only those whose
		// description starts with "region".
		for (IPaperElement element : page.getAreaCollection().getChildrenByZOrder())
			if (element.getDescription() != null && element.getDescription().startsWith("region"))
				found.add(element.getDescription());
		return String.join(", ", found);
	}
}
