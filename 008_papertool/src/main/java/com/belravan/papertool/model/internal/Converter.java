/*
 * Moves a document's content between the native page-template store and the in-memory model, in
 * both directions. updateFromNative clears the model's lock and reads each native page template
 * once per distinct base path. It then loads auxiliary properties, the manifest and the
 * application-id map, and copies the native lock state last. updateToNative first pushes the
 * model's lock state, rebuilds native page templates only if the native document is then unlocked,
 * writes userdata changes, manifest, auxiliary properties and application ids, and finally saves.
 * Shapes and graphics elements are mapped type by type through instanceof chains, and while
 * reading, color travels as a running formatting state.
 */
package com.belravan.papertool.model.internal;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.CMYKColor;
import com.belravan.papertool.model.IAreaCollection;
import com.belravan.papertool.model.IColor;
import com.belravan.papertool.model.IEllipseShape;
import com.belravan.papertool.model.IGraphicsBox;
import com.belravan.papertool.model.IGraphicsClearPattern;
import com.belravan.papertool.model.IGraphicsCollection;
import com.belravan.papertool.model.IGraphicsDrawingArea;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IGraphicsText;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.IRectangleShape;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.model.PageTemplateList;
import com.belravan.papertool.model.RGBColor;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.papertool.model.afd.AnotoDocument;
import com.belravan.papertool.model.afd.AnotoFile;
import com.belravan.papertool.model.afd.AreaCollection;
import com.belravan.papertool.model.afd.Ellipse;
import com.belravan.papertool.model.afd.GraphicsBox;
import com.belravan.papertool.model.afd.GraphicsCMYKColor;
import com.belravan.papertool.model.afd.GraphicsClearPattern;
import com.belravan.papertool.model.afd.GraphicsCollection;
import com.belravan.papertool.model.afd.GraphicsDrawingArea;
import com.belravan.papertool.model.afd.GraphicsElement;
import com.belravan.papertool.model.afd.GraphicsImage;
import com.belravan.papertool.model.afd.GraphicsRGBColor;
import com.belravan.papertool.model.afd.GraphicsText;
import com.belravan.papertool.model.afd.LineSegment;
import com.belravan.papertool.model.afd.PageTemplate;
import com.belravan.papertool.model.afd.PointShape;
import com.belravan.papertool.model.afd.PolyLine;
import com.belravan.papertool.model.afd.Polygon;
import com.belravan.papertool.model.afd.PropertyCollection;
import com.belravan.papertool.model.afd.Rectangle;
import com.belravan.papertool.model.afd.Shape;
import com.belravan.sdk.common.OS;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;

/**
 * Holds only static methods and constants, and every native call goes through the single
 * AFP_DOCUMENT instance.
 */
class Converter {
	
	private static final String APPIDS_PATH = "userdata/appmap.xml";

	/**
	 * The separator follows the platform because storeUserdataChanges searches file system paths
	 * for this segment and keeps whatever follows it as the path inside userdata.
	 */
	private static final String USERDATA_START = OS.isWindows() ? "_afd\\userdata\\" : "_afd/userdata/";
	
	private static final String MANIFEST_FILE = "META-INF/MANIFEST.MF";
	
	private static AFP_DOCUMENT getNative() {
		return AFP_DOCUMENT.INSTANCE;
	}
	
	static void updateFromNative(IProgressMonitor monitor, AnotoDocument document, QAnotoDocument qDocument)
																					throws IOException {
		// The model's lock stays cleared while templates and properties are loaded, and is set to
		// the native value only as the last step.
		qDocument.setLockState(false);
		readPageTemplates(monitor, document, qDocument);
		initAuxiliaryProperties(document, qDocument);
		initManifest(document, qDocument);
		initAppIds(document, qDocument);
		updateLockStateFromNative(document, qDocument);
	}

	static void updateToNative(IProgressMonitor monitor, AnotoDocument document, QAnotoDocument qDocument)
																					throws IOException {
		// The lock state is pushed first so that isLocked() below reflects the model; a locked
		// document keeps its native page templates as they are, and only the other parts are
		// rewritten.
		updateLockStateToNative(document, qDocument);
		if (!document.isLocked()) {
			clearAllPageTemplates(document);
			addPageTemplatesToNative(document, qDocument);
		}
		storeUserdataChanges(document, qDocument);
		storeManifest(document, qDocument);
		storeAuxiliaryProperties(document, qDocument);
		storeAppIds(document, qDocument);
		// This code must call save() at the end 
		document.save();
	}

	private static void updateLockStateFromNative(AnotoDocument document,
															QAnotoDocument qDocument) {
		qDocument.setLockState(document.isLocked());
	}

	private static void updateLockStateToNative(AnotoDocument document,
															QAnotoDocument qDocument) {
		// lock() or unlock() is called only when the two states differ.
		if (document.isLocked() != qDocument.isLocked()) {
			if (qDocument.isLocked()) {
				document.lock();
			} else {
				document.unlock();
			}
		}
	}

	/**
	 * Templates are keyed by native base path. The first page index with a given path creates a
	 * model template with its areas and graphics, and later indexes with the same path only assign
	 * that template to their page. For example, paths A, B, A on pages 0 to 2 give two model
	 * templates, and the first is also set on page 2.
	 */
	private static void readPageTemplates(IProgressMonitor monitor, AnotoDocument document, QAnotoDocument qDocument) {
		int pageCount = getNative().docGetNumberOfPageTemplates(document.getNativePointer());
		if (monitor != null) {
			monitor.beginTask("Reading pages", pageCount);
		}
		HashMap<String, IPageTemplate> map = new HashMap<String, IPageTemplate>();
		for (int i = 0; i < pageCount; i++) {
			AFP_DOCUMENT.PAGE_TEMPLATE pt = getNative().docGetReferenceToPageTemplate(
					(AFP_DOCUMENT.ANOTO_DOCUMENT) document.getHandle(), i );
			
			// The buffer length is passed, so the native call writes at most 512 bytes of the base
			// path.
			byte[] buff = new byte[512];
			getNative().ptGetBasePath(pt.getPointer(), buff, buff.length);
			String path = AfpObject. szString(buff);
			IPageTemplate qPt = map.get(path);
			if (qPt == null) {
				QPageTemplate newPt = new QPageTemplate(qDocument);
				int height = getNative().ptGetHeight( pt.getPointer() );
				newPt.setPageDimensions(getNative().ptGetWidth( pt.getPointer()), height);
				AFP_DOCUMENT.AREA_COLLECTION nativeAreaCollection 
								= getNative().ptLoadAreaCollection(pt.getPointer());
				AFP_DOCUMENT.GRAPHICS_COLLECTION nativeGraphicsCollection
								= getNative().ptLoadGraphicsCollection(pt.getPointer());
				readAreaCollection(nativeAreaCollection, newPt.getAreaCollection());
				readGraphicsCollection(nativeGraphicsCollection, newPt.getGraphicsCollection());
				map.put(path, newPt);
				qDocument.addPageTemplate(newPt);
			} else {
				// The page template already exists, but we have to set it on a
				// second page.
				qDocument.getPageTemplateList().setPage(qPt, PageTemplateList.toPage(i));
			}

			if (monitor != null) {
				// Progress text is 1-based: i = 0 with three pages shows "Reading page 1 of 3".
				monitor.subTask(MessageFormat.format("Reading page {0} of {1}", i + 1, pageCount));
				monitor.worked(1);
			}
		}
	}

	/**
	 * Copies the contents of the native graphics collection into the model
	 * collection.
	 */
	private static void readGraphicsCollection(
										AFP_DOCUMENT.GRAPHICS_COLLECTION nativeCollection,
										IGraphicsCollection qgraphicsCollection) {
		GraphicsCollection collection = new GraphicsCollection(nativeCollection);
		// formatStates holds the current formatting, keyed by class; only IColor.class is ever
		// set. A color element applies to every later drawable element until another color element
		// replaces it, and elements read before any color get null.
		HashMap<Class, Object> formatStates = new HashMap<Class, Object>();
		GraphicsCollection.GraphicsElementIterator it = collection
				.getGraphicsElementIterator();
		while (it.hasNext()) {
			GraphicsElement element = it.getNext();
			if (element.isFormattingElement()) {
				updateFormatStates(element, formatStates);
			} else {
				IGraphicsElement qElement = convertFromNative(element,
						formatStates);
				if (qElement != null) {
					qgraphicsCollection.addElement(qElement);
					// Sets the same color state that convertFromNative already applied, this time
					// after the element is in the collection.
					qElement.setColor((IColor) formatStates.get(IColor.class));
				}
			}
		}
		it.dispose();
	}

	/**
	 * Only CMYK and RGB color elements change the state, and other formatting elements are
	 * ignored. A new color replaces the previous one whichever model it uses.
	 */
	private static void updateFormatStates(GraphicsElement element,
			HashMap<Class, Object> formatStates) {
		if (element instanceof GraphicsCMYKColor) {
			GraphicsCMYKColor color = (GraphicsCMYKColor) element;
			formatStates.put(IColor.class, new CMYKColor(color.getCyan(),
					color.getMagenta(), color.getYellow(), color.getK()));
		} else if (element instanceof GraphicsRGBColor) {
			GraphicsRGBColor color = (GraphicsRGBColor) element;
			formatStates.put(IColor.class, new RGBColor(color.getRed(), color
					.getGreen(), color.getBlue()));
		}
	}

	/**
	 * Returns null for native element types it does not map, and readGraphicsCollection skips
	 * those. Every mapped element gets location, id and the current color. Text is decoded with
	 * fromXMLSafe, which reverses the toXMLSafe escaping applied when writing.
	 */
	private static IGraphicsElement convertFromNative(GraphicsElement element,
			HashMap<Class, Object> formatStates) {
		QGraphicsElement result = null;
		// a few element types already have sizes that cannot be cached in the
		// model, thus they need to be excluded from the following:
		boolean copySize = true;
		if (element instanceof GraphicsImage) {
			result = new QGraphicsImage();
			((QGraphicsImage) result)
					.setImageResourceName(((GraphicsImage) element)
							.getFilename());
		} else if (element instanceof GraphicsDrawingArea) {
			result = new QGraphicsDrawingArea();
		} else if (element instanceof GraphicsClearPattern) {
			result = new QGraphicsClearPattern();
		} else if (element instanceof GraphicsText) {
			result = new QGraphicsText();
			((QGraphicsText) result).setText( fromXMLSafe(((GraphicsText) element).getText()));
			((QGraphicsText) result).setTextHeight(((GraphicsText) element)
					.getFontSize());
			((QGraphicsText) result).setFontName(((GraphicsText) element)
					.getFont());
			copySize = false;
		} else if (element instanceof GraphicsBox) {
			result = new QGraphicsBox();
		}

		if (result != null) {
			result.setLocation(element.getLocation());
			if (copySize) {
				result.setSize(element.getSize());
			}
			result.setId(element.getId());
			result.setColor((IColor) formatStates.get(IColor.class));
		}

		return result;
	}

	/**
	 * "&amp;" is decoded last so that "&amp;lt;" becomes the literal "&lt;" rather than "<"; this
	 * reverses toXMLSafe.
	 */
	private static String fromXMLSafe(String string) {
		return string.replace("&lt;", "<").
						replace("&gt;", ">").
						replace("&quot;", "\"").
						replace("&qout;", "\"").
						replace("&apos;", "'").
						replace("&amp;", "&");
	}

	/**
	 * "&" is escaped first so the ampersands added by later replacements are not escaped again,
	 * e.g. "<" becomes "&lt;", not "&amp;lt;".
	 */
	private static String toXMLSafe(String string) {
		return string.replace("&", "&amp;").
				replace("<", "&lt;").
				replace(">", "&gt;").
				replace("'", "&apos;").
				replace("\"", "&qout;");
	}

	/**
	 * Shapes are converted and added in native order, one model shape per native shape.
	 */
	private static void readAreaCollection(AFP_DOCUMENT.AREA_COLLECTION nativeAreaCollection,
			IAreaCollection qareaCollection) {
		AreaCollection areaCollection = new AreaCollection(nativeAreaCollection);
		List<Shape> shapes = areaCollection.getShapes();
		for (int i = 0; i < shapes.size(); i++) {
			qareaCollection.addShape(convertFromNative(shapes.get(i)));
		}
	}

	/**
	 * Only called while the native document is unlocked, so the page templates are rebuilt from
	 * scratch afterwards.
	 */
	private static void clearAllPageTemplates(AnotoDocument document) {
		document.deleteAllPageTemplates();
	}

	private static void addPageTemplatesToNative(AnotoDocument document,
										QAnotoDocument qDocument) {

		List<IPageTemplate> pts = qDocument.getPageTemplates();
		int count = pts.size();
		// An identity map, not an equals-based one, so a template counts as reused only when the
		// same instance appears at several page indexes.
		IdentityHashMap<IPageTemplate, PageTemplate> map = new IdentityHashMap<IPageTemplate, PageTemplate>();
		for (int i = 0; i < count; i++) {
			IPageTemplate qPt = pts.get(i);
			PageTemplate pt = map.get(qPt);
			if (pt == null) {
				// First occurrence: a native template is created, filled from the model and saved.
				map.put(qPt, addPageTemplateToNative(document, qDocument, qPt, i));
			} else {
				// This page has already been added to the library - just set it on the
				// page index.
				String basePath = pt.getBasePath();
				String areaFileName = pt.getAreaFileName();
				String gfxFileName = pt.getGfxFileName();
				pt = document.createPageTemplate(i, qPt.getSizeWithMargins().width, qPt.getSizeWithMargins().height);
				// Each native step is checked with assertNotNull or assertOk before the next one
				// runs.
				AfpObject.assertNotNull(pt);
				AfpObject.assertOk(AFP_DOCUMENT.INSTANCE.ptSetBasePath(pt.getNativePointer(), AfpObject.sz(basePath)));
				AfpObject.assertOk(AFP_DOCUMENT.INSTANCE.ptSetAreaFileName(pt.getNativePointer(), AfpObject.sz(areaFileName)));
				AfpObject.assertOk(AFP_DOCUMENT.INSTANCE.ptSetGfxFileName(pt.getNativePointer(), AfpObject.sz(gfxFileName)));
				document.wipeFilesInPageDir(i);
			}
		}
	}

	/**
	 * The native page uses the model size including margins. Areas, graphics and the pattern flag
	 * are set before save(), and the template is returned so later pages can reuse its file paths.
	 */
	private static PageTemplate addPageTemplateToNative(AnotoDocument document,
			QAnotoDocument qDocument, IPageTemplate qPt, int pageIndex) {
		PageTemplate pt = document.createPageTemplate(pageIndex, qPt
				.getSizeWithMargins().width, qPt.getSizeWithMargins().height);
		fillAreaCollection(pt.getAreaCollection(), qPt.getAreaCollection());
		fillGraphicsCollection(pt.getGraphicsCollection(), qPt
				.getGraphicsCollection());
		pt.setHasPattern(qPt.hasPattern());
		pt.save();
		return pt;
	}

	private static void fillAreaCollection(AreaCollection nativeCollection,
			IAreaCollection qareaCollection) {

		List<IShape> shapes = qareaCollection.getShapes();
		int count = shapes.size();

		for (int i = 0; i < count; i++) {
			nativeCollection.addShape(convertToNative(shapes.get(i)));
		}
	}

	private static void fillGraphicsCollection(
			GraphicsCollection nativeCollection,
			IGraphicsCollection qGraphicsCollection) {

		List<IGraphicsElement> elements = qGraphicsCollection.getElements();
		int count = elements.size();

		for (int i = 0; i < count; i++) {
			nativeCollection.addElement(convertToNative(elements.get(i)));
		}
	}

	/**
	 * Maps Rectangle, Ellipse and Polygon to model shapes, and other types give null. PointShape,
	 * LineSegment and PolyLine are all assignable to Polygon, so they arrive here as model
	 * polylines.
	 */
	private static IShape convertFromNative(Shape shape) {
		QShape result = null;
		if (shape instanceof Rectangle) {
			result = new QRectangleShape();
		} else if (shape instanceof Ellipse) {
			result = new QEllipseShape();
		} else if (shape instanceof Polygon) {
			// The polyline starts with no vertices and is filled one native vertex at a time with
			// insertAfter, passing index i.
			result = new QPolylineShape(new Point[] {}, ((Polygon) shape)
					.isClosed());
			for (int i = 0; i < ((Polygon) shape).getNbrVertices(); i++) {
				((QPolylineShape) result).insertAfter(((Polygon) shape)
						.getVertex(i), i);
			}
			// Closed only now that the vertices are there.
			((QPolylineShape) result).setClosed(((Polygon) shape).isClosed());
		}
		// polylines are defined by their vertices only
		boolean sizeSet = result instanceof IPolylineShape;
		
		// Polylines get no location or size, since their vertices define them; every mapped shape
		// keeps its id.
		if (result != null) {
			if (!sizeSet) {
				result.setLocation(shape.getLocation());
				result.setSize(shape.getSize());
			}
			result.setId(shape.getId());
		}
		return result;
	}

	/**
	 * For polylines the checks run in this order: one vertex gives PointShape, otherwise closed
	 * gives Polygon, otherwise two vertices give LineSegment, otherwise PolyLine. So a closed
	 * two-vertex line becomes a Polygon, and an open three-vertex one becomes a PolyLine. Only
	 * non-polylines take location and size.
	 */
	public static Shape convertToNative(IShape qShape) {
		Shape result = null;
		long id = qShape.getId();
		boolean sizeSet = false;
		if (qShape instanceof IRectangleShape) {
			result = new Rectangle(id);
		} else if (qShape instanceof IEllipseShape) {
			result = new Ellipse(id);
		} else if (qShape instanceof IPolylineShape) {
			sizeSet = true;
			Polygon poly = null;
			if (((IPolylineShape) qShape).getVertices().length == 1) {
				poly = new PointShape(id);
			} else if (((IPolylineShape) qShape).isClosed()) {
				poly = new Polygon(id);
			} else if (((IPolylineShape) qShape).getVertices().length == 2) {
				poly = new LineSegment(id);
			} else {
				poly = new PolyLine(id);
			}
			Point[] qVertices = ((IPolylineShape) qShape).getVertices();
			// initVertices sizes the native vertex list before setVertex fills each index with the
			// model point's x and y.
			poly.initVertices(qVertices.length);
			for (int i = 0; i < qVertices.length; i++) {
				poly.setVertex(i, qVertices[i].x, qVertices[i].y);
			}
			result = poly;
		}
		if (!sizeSet) {
			result.setLocation(qShape.getLocation());
			result.setSize(qShape.getSize());
		}
		return result;
	}

	/**
	 * Uses the reverse of the reading dispatch. Text is escaped with toXMLSafe so that fromXMLSafe
	 * restores it on load, and location and size are written for every type, text included.
	 */
	private static GraphicsElement convertToNative(IGraphicsElement qElement) {
		GraphicsElement result = null;
		if (qElement instanceof IGraphicsImage) {
			result = new GraphicsImage(qElement.getId());
			((GraphicsImage) result).setFilename(
					((IGraphicsImage) qElement).getImageResourcePath());
		} else if (qElement instanceof IGraphicsDrawingArea) {
			result = new GraphicsDrawingArea(qElement.getId());
		} else if (qElement instanceof IGraphicsClearPattern) {
			result = new GraphicsClearPattern(qElement.getId());
		} else if (qElement instanceof IGraphicsText) {
			result = new GraphicsText(qElement.getId());
			((GraphicsText) result).setText(toXMLSafe(((IGraphicsText) qElement).getText()));
			((GraphicsText) result).setFontSize(((IGraphicsText) qElement)
					.getTextHeight());
			((GraphicsText) result).setFont(((IGraphicsText) qElement)
					.getFontName());
		} else if (qElement instanceof IGraphicsBox) {
			result = new GraphicsBox(qElement.getId());
		}
		result.setLocation(qElement.getLocation());
		result.setSize(qElement.getSize());
		return result;
	}

	/**
	 * The model writes its properties to a local temp file, which is copied into the document's
	 * userdata as auxiliary.properties. The writer is closed before the copy so that the file
	 * holds everything written.
	 */
	private static void storeAuxiliaryProperties(AnotoDocument document, QAnotoDocument qDocument) throws IOException {
		AnotoFile source = null;
		AnotoFile dest = null;
		try {
			File tmp = File.createTempFile("aux", "aux");
			FileWriter tmpWriter = new FileWriter(tmp);
			try {
				qDocument.storeAuxiliaryProperties(tmpWriter);
			} finally {
				if (tmpWriter != null) {
					tmpWriter.close();
				}
			}
			
			source = AnotoFile.stdCreateFile(tmp.getAbsolutePath());
			dest = document.createUserDataFile("auxiliary.properties");
			document.copy(source, dest);
			tmp.delete();
		} catch (IOException e) {
			// Rethrown as it is, so the broader clause below does not wrap it.
			throw e;
		} catch (Exception e) { // other failures are reported as IOException
			e.printStackTrace();
			throw (IOException) new IOException("Could not store auxiliary properties").initCause(e);
		} finally {
			// Both file handles are disposed whether or not the copy succeeded.
			if (source != null) {
				source.dispose();
			}
			if (dest != null) {
				dest.dispose();
			}
		}
		
	}
	
	/**
	 * If the userdata file exists, it is copied out to a temp file and the model reads it from
	 * there; if it is absent, the model is not touched. The finally block disposes both handles,
	 * closes the reader and deletes the temp file.
	 */
	private static void initAuxiliaryProperties(AnotoDocument document, QAnotoDocument qDocument) throws IOException {
		AnotoFile source = document.createUserDataFile("auxiliary.properties");
		AnotoFile tmp = null;
		FileReader tmpReader = null;
		File f = null;
		try {
			if (source.exists()) {
				f = File.createTempFile("aux", "aux");
				tmp = AnotoFile.stdCreateFile(f.getAbsolutePath());
				document.copy(source, tmp);
				tmpReader = new FileReader(f);
				qDocument.initAuxiliaryProperties(tmpReader);
			}
		} finally {
			if (source != null) {
				source.dispose();
			}
			if (tmp != null) {
				tmp.dispose();
			}
			if (tmpReader != null) {
				tmpReader.close();
			}
			if (f != null) {
				f.delete();
			}
		}
	}

	private static void initAppIds(AnotoDocument document, QAnotoDocument qDocument) {
		SortedMap<Integer, String> map = new TreeMap<Integer, String>();
		PropertyCollection pc = PropertyCollection.load(document, APPIDS_PATH);
		// Without a stored collection, the model's application ids are left unset.
		if (pc == null) {
			return;
		}
		PropertyCollection.PropertyCollectionIterator it = pc.iterator();
		while (it.hasNext()) {
			long appId = it.next();
			String name = pc.getProperty(appId);
			// For example, 0x12ABCDEF becomes 0xABCDEF, so the int cast below is never negative.
			// Ids that are equal after masking overwrite each other, and the later one wins.
			appId &= 0xFFFFFF; // id is 24 bit only
			map.put((int) appId, name);
		}
		
		it.dispose();
		pc.dispose();
		qDocument.setApplicationIds(map);
	}
	
	/**
	 * Rebuilds the collection from the model's sorted map, so ids are added in ascending order,
	 * and saves it to the same path that initAppIds reads.
	 */
	private static void storeAppIds(AnotoDocument document, QAnotoDocument qDocument) {
		SortedMap<Integer, String> srcMap = qDocument.getApplicationIds();
		PropertyCollection pc = new PropertyCollection();
		Set<Map.Entry<Integer, String>> entries = srcMap.entrySet();
		for (Iterator<Map.Entry<Integer, String>> i = entries.iterator(); i.hasNext();) {
			Map.Entry<Integer, String> entry = i.next();
			// addProperty takes the name first and the id second, the reverse of the map entry.
			pc.addProperty(entry.getValue(), entry.getKey());
		}
	
		pc.save(document, APPIDS_PATH);
		pc.dispose();
	}

	/**
	 * Each key is an external file path and each value a change marker: "A" copies that file into
	 * the document's userdata and "D" deletes it there. A failure on one entry is printed, and the
	 * loop goes on with the next.
	 */
	private static void storeUserdataChanges(AnotoDocument document, QAnotoDocument qDocument) {
		Map<String, String> map = qDocument.getUserdataChanges();
		Set<String> keys = map.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			String key = i.next();
			String value = map.get(key);
			String relativePath = null;
			AnotoFile source = null;
			AnotoFile dest = null;
			try {
				// Keys without the segment, or with it at index 0, are logged and skipped. The
				// userdata path is whatever follows the segment: on non-Windows,
				// "proj_afd/userdata/img/a.png" gives start 4 and "img/a.png".
				int start = key.indexOf(USERDATA_START);
				if (start < 1) {
					System.out.println("Not processing userdata change for Key = " + key + " Value = " + value);
					continue;
				}
				relativePath = key.substring(start + USERDATA_START.length());
				if (value == "A") {
					source = AnotoFile.stdCreateFile(key);
					dest = document.createUserDataFile(relativePath);
					document.copy(source, dest);
				} else if (value == "D") {
					document.deleteUserData(relativePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs for every entry, including after continue or a caught failure.
				if (source != null) {
					source.dispose();
				}
				if (dest != null) {
					dest.dispose();
				}
			}
		}
	}
	
	/**
	 * Reads META-INF/MANIFEST.MF from the core document through a temporary external copy. A read
	 * failure is ignored and, like a missing file, leads to the default manifest.
	 */
	private static void initManifest(AnotoDocument document, QAnotoDocument qDocument) {
		Manifest mf = null;
		
		AnotoFile file = qDocument.getNativeDocument().getAFDCoreDoc().createFile(MANIFEST_FILE);
		try {
			if (file.exists()) {
				File tmp = document.toExternalFile(file);
				mf = ManifestHelper.ReadManifest(tmp.getAbsolutePath());
				tmp.delete();
			} 
		} catch (Exception ex) {
			
		} finally {
			if (file != null) {
				file.dispose();
			}
		}
		
		if (mf == null) {
			mf = ManifestHelper.getDefaultManifest();
		}
		qDocument.setManifest(mf);
	}
	
	/**
	 * Writes the model's manifest to a temp file and copies it over the core document's manifest
	 * file. Failures propagate after both handles are disposed.
	 */
	private static void storeManifest(AnotoDocument document, QAnotoDocument qDocument) throws IOException {
		
		AnotoFile manifestFile = null;
		AnotoFile tmpFile = null;
		
		manifestFile = qDocument.getNativeDocument().getAFDCoreDoc().createFile(MANIFEST_FILE);
		
		try	{
			File tmp = File.createTempFile("tmpMF", "tmpMF");
			ManifestHelper.WriteManifest(qDocument.getManifest(), tmp.getAbsolutePath());
			tmpFile = AnotoFile.stdCreateFile(tmp.getAbsolutePath());
			document.copy(tmpFile, manifestFile);
			tmp.delete();
		} finally {
			if (manifestFile != null) {
				manifestFile.dispose();
			}
			if (tmpFile != null) {
				tmpFile.dispose();
			}
		}
	
	}
}
