/*
 * Builds the GEF palette for the paper editor as a tools group followed by three drawers: active
 * regions, graphical elements and debug elements. Creation entries pair a model class with a
 * SimpleFactory that instantiates it. The polygon-style entries share PolygonTool and differ only
 * in the tool properties set on them. createPalette is the only non-private entry point. The order
 * in which it adds containers, and in which each container adds entries, is the order shown in the
 * palette.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.internal.QEllipseShape;
import com.belravan.papertool.model.internal.QGraphicsBox;
import com.belravan.papertool.model.internal.QGraphicsClearPattern;
import com.belravan.papertool.model.internal.QGraphicsDrawingArea;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.papertool.model.internal.QGraphicsText;
import com.belravan.papertool.model.internal.QPolylineShape;
import com.belravan.papertool.model.internal.QRectangleShape;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.tools.PolygonTool;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.jface.resource.ImageDescriptor;

final class PaperEditorPaletteFactory {


	private static final String PALETTE_DOCK_LOCATION = "ShapesEditorPaletteFactory.Location";
	private static final String PALETTE_SIZE = "ShapesEditorPaletteFactory.Size";
	private static final String PALETTE_STATE = "ShapesEditorPaletteFactory.State";

	/**
	 * Creates the Drawer to hold the various different shape elements
	 */
	private static PaletteContainer createShapesDrawer() {
		PaletteDrawer drawer = new PaletteDrawer("Active Regions");
		// Only this drawer is set to start open; the other two drawers keep their default initial
		// state.
		drawer.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);

		// The model class is the template type, and SimpleFactory creates a new QRectangleShape
		// for each insertion. The same icon serves as both the small and the large image.
		CombinedTemplateCreationEntry creationEntry = new CombinedTemplateCreationEntry(
				"Rectangle", 
				"Adds a rectangular region that can trigger events", //$NON-NLS-1$
				QRectangleShape.class, 
				new SimpleFactory(QRectangleShape.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/rectangle.png"), 
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/rectangle.png")); 
		drawer.add(creationEntry);
		
		creationEntry = new CombinedTemplateCreationEntry(
				"Ellipse", 
				"Adds an eliptical region that can trigger events", //$NON-NLS-1$
				QEllipseShape.class, 
				new SimpleFactory(QEllipseShape.class),
				Activator.getImageDescriptor("/icons/elipse.png"), 
				Activator.getImageDescriptor("/icons/elipse.png")); 
		drawer.add(creationEntry);
		
		// ToolEntry is abstract, hence the empty anonymous subclass. GEF instantiates the tool
		// class and passes it the properties set on this entry.
		ToolEntry entry = new ToolEntry(
				"Polygon", 
				"Adds a closed polygon region that can trigger events", //$NON-NLS-1$
				Activator.getImageDescriptor("/icons/polygon.png"), 
				Activator.getImageDescriptor("/icons/polygon.png"), 
				PolygonTool.class){};
		// Polygon, Poly Line and Line Segment all use PolygonTool; polyline.closed set to true is
		// what makes this entry a closed region.
		entry.setToolProperty("polyline.closed", true);	
		drawer.add(entry);

		entry = new ToolEntry(
				"Poly Line", 
				"Adds a poly line (open) region that can trigger events", //$NON-NLS-1$
				Activator.getImageDescriptor("/icons/polygon_line.png"), 
				Activator.getImageDescriptor("/icons/polygon_line.png"), 
				PolygonTool.class){};
		entry.setToolProperty("polyline.closed", false);	
		drawer.add(entry);
		
		entry = new ToolEntry(
				"Line Segment", 
				"Adds a line region that can trigger events", //$NON-NLS-1$
				Activator.getImageDescriptor("/icons/line.png"), 
				Activator.getImageDescriptor("/icons/line.png"), 
				PolygonTool.class){};
		entry.setToolProperty("polyline.closed", false);	
		// This entry is the same open tool as Poly Line. Setting polyline.max.vertices to 2 is the
		// only setting that tells the two apart.
		entry.setToolProperty("polyline.max.vertices", 2);	
		drawer.add(entry);
		
		// A point is modelled as a QPolylineShape with a single vertex at (0, 0). Overriding
		// getNewObject gives every new instance that vertex before it is returned.
		SimpleFactory pointFactory = new SimpleFactory(QPolylineShape.class) {

			@Override
			public Object getNewObject() {
				QPolylineShape shape = (QPolylineShape) super.getNewObject();
				Point[] vertices = new Point[1];
				vertices[0] = new Point(0, 0);
				// Apply initial vertices;
				shape.setVertices(vertices);
				return shape;
			}
		};
		// The factory is passed as both template and factory, so the template here is the factory
		// object rather than a model class.
		creationEntry = new CombinedTemplateCreationEntry(
				"Point", 
				"Adds a point to the page (cannot generally trigger events but can be used for other purposes)", 
				pointFactory, 
				pointFactory,
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/point.png"), 
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/point.png")); 
		drawer.add(creationEntry);

		return drawer;
	}

	/**
	 * Creates the drawer for the image, pattern area and clear-pattern area elements. Each entry
	 * builds a new instance of its model class through SimpleFactory.
	 */
	private static PaletteContainer createGraphicalElementDrawer() {
		PaletteDrawer drawer = new PaletteDrawer("Graphical Elements");

		CombinedTemplateCreationEntry creationEntry = new CombinedTemplateCreationEntry(
				"Insert Image...", 
				"Inserts an image (background or regular) into the page", //$NON-NLS-1$
				QGraphicsImage.class, 
				new SimpleFactory(QGraphicsImage.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/image.png"), 
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/image.png")); 
		drawer.add(creationEntry);

		creationEntry = new CombinedTemplateCreationEntry(
				"Pattern (drawing) Area", 
				"Insert a rectangular pattern (drawing) area", 
				QGraphicsDrawingArea.class, 
				new SimpleFactory(QGraphicsDrawingArea.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/pattern.png"),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/pattern.png")); 
		drawer.add(creationEntry);
		
		creationEntry = new CombinedTemplateCreationEntry(
				"Clear Pattern Area", 
				"Clear parts of a pattern (drawing) area", 
				QGraphicsClearPattern.class, 
				new SimpleFactory(QGraphicsClearPattern.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/clear_pattern.png"),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/clear_pattern.png")); 
		drawer.add(creationEntry);
		
		return drawer;
	}

	/**
	 * Creates the drawer for the box and text elements, built the same way as the graphical
	 * elements drawer.
	 */
	private static PaletteContainer createDebugDrawer() {
		PaletteDrawer drawer = new PaletteDrawer("Debug Elements");


		CombinedTemplateCreationEntry creationEntry = new CombinedTemplateCreationEntry(
				"Box (debug)", 
				"Adds a box graphic for debugging purposes", 
				QGraphicsBox.class, 
				new SimpleFactory(QGraphicsBox.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/box.png"),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/box.png")); 
		drawer.add(creationEntry);
		
		creationEntry = new CombinedTemplateCreationEntry(
				"Text (debug)",
				"Insert an text element for debugging purposes",
				QGraphicsText.class, 
				new SimpleFactory(QGraphicsText.class),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/text.png"),
				ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/text.png")); 
		drawer.add(creationEntry);

		return drawer;
	}

	static PaletteRoot createPalette() {
		PaletteRoot palette = new PaletteRoot();
		palette.setDescription("Tools");
		// The tools group needs the root so it can make the selection tool the palette's default
		// entry.
		palette.add(createToolsGroup(palette));
		palette.add(createShapesDrawer());
		palette.add(createGraphicalElementDrawer());
		palette.add(createDebugDrawer());

		return palette;
	}
    
	private static PaletteContainer createToolsGroup(PaletteRoot palette) {
		PaletteGroup toolGroup = new PaletteGroup("Tools"); //$NON-NLS-1$

		//The order of these is the order in which they appear in the editor
		ToolEntry tool = new PanningSelectionToolEntry();
		// The entry keeps its panning-selection label and description but creates
		// ExtendedPanningSelectionTool instead of the standard tool.
		tool.setToolClass(ExtendedPanningSelectionTool.class);
		tool.setSmallIcon(ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/select.png")); //$NON-NLS-1$
		tool.setLargeIcon(ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/select.png")); //$NON-NLS-1$
		toolGroup.add(tool);
		// As the default entry, the selection tool is the one the palette selects when no other
		// tool is chosen.
		palette.setDefaultEntry(tool);
		
		// The marquee entry keeps its standard tool and only gets custom icons.
		tool = new MarqueeToolEntry();
		tool.setSmallIcon(ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/marquee.png")); //$NON-NLS-1$
		tool.setLargeIcon(ImageDescriptor.createFromFile(PaperEditorPaletteFactory.class, "/icons/marquee.png")); //$NON-NLS-1$
		toolGroup.add(tool);
		// A separator ends the group and sets the tools apart from the drawers that follow.
		toolGroup.add(new PaletteSeparator());
		return toolGroup;
	}

	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private PaperEditorPaletteFactory() {
		// Utility Class
	}

}
