/*
 * Models one page as two child collections: an area collection of shapes and a graphics collection
 * of drawing elements. Both are created lazily, parented to the template, and observed by it.
 * Events from them and from the two rulers are re-fired through notifyListeners, so they reach the
 * template's listeners and the document. The page size is stored as an outer width and height that
 * include the margins. The margins themselves are derived from the crop-area rectangle's position
 * inside that size. Named properties map onto size, name and margins, and auxiliary state is saved
 * to and restored from an IMemento.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IAreaCollection;
import com.belravan.papertool.model.IGraphicsCollection;
import com.belravan.papertool.model.IGraphicsDrawingArea;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IRectangleShape;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.IMemento;

/**
 * Model for a page template.
 * 
 * <P>
 * specialized properties 
 * <BR>
 * 
 ** <BLOCKQUOTE>
 * 
 * <DL> 
 * 
 * <DT>"afp.pagetemplate.margins"</DT>
 * <DD>PageMargins object, sets all page margins</DD>
 * 
 * <DT>"afp.pagetemplate.name"</DT>
 * <DD>User defined name of this page template</DD>
 * 
 * <DT>"afp.pagetemplate.resize"</DT>
 * <DD>PageDimensions object. Sets the current page size</DD>
 * 
 * </BLOCKQUOTE></DL>
 * 
 * The children collection is not directly visible. Children are added and removed through
 * {@link #addChild(IPaperElement)}, {@link #removeChild(IPaperElement)}, etc.
 * 
 */
public class QPageTemplate extends QObject implements IListener<PropertyChangeEvent>, IPageTemplate {

	// Page template consists of shapes and graphics.
	private IAreaCollection ac;
	private IGraphicsCollection gc;
	
	/**
	 * Outer page size including margins; each margin is measured against these values, and
	 * getWidth and getHeight return them.
	 */
	private int heightWithMargin;
	private int widthWithMargin;

	/**
	 * The vertical ruler is built with false and the horizontal one with true; the template
	 * listens to both.
	 */
	private Ruler vRuler = null;
	private Ruler hRuler = null;
	
	private String name = null;


	public QPageTemplate(IAnotoDocument document) {
		// The document may be null, as getCopy passes, giving a detached template.
		setParent(document);
		vRuler = new Ruler(false);
		hRuler = new Ruler(true);
		vRuler.addListener(this);
		hRuler.addListener(this);
	}

	public void setAreaCollection(IAreaCollection ac) {
		assertNotNull(ac);
		// The collection is parented before the swap, so it must have no other parent. Unhooking
		// the old collection stops its events from still being forwarded.
		ac.setParent(this);

		if (this.ac != null) {
			this.ac.removePropertyListener(this);
		}

		this.ac = ac;
		ac.addPropertyListener(this);
	}

	private void setGraphicsCollection(IGraphicsCollection gc) {
		assertNotNull(gc);
		gc.setParent(this);

		if (this.gc != null) {
			this.gc.removePropertyListener(this);
		}

		this.gc = gc;
		gc.addPropertyListener(this);
	}

	/**
	 * Synchronized so two first callers cannot each create and attach a collection.
	 */
	public synchronized IAreaCollection getAreaCollection() {
		if (ac == null) {
			setAreaCollection(new QAreaCollection(this));
		}
		return ac;
	}

	public synchronized IGraphicsCollection getGraphicsCollection() {
		if (gc == null) {
			setGraphicsCollection(new QGraphicsCollection(this));
		}
		return gc;
	}


	public void handleEvent(PropertyChangeEvent event) {
		// Forwards any child or ruler event upward through this template's listeners and document.
		notifyListeners(event);
	}

	public List<IPaperElement> getAllChildren() {
		// Graphics elements come first, then shapes in z-order; calling the getters creates empty
		// collections on demand.
		List<IPaperElement> allChildren = new ArrayList<IPaperElement>();
		
		IGraphicsCollection graphicsCollection = getGraphicsCollection();
		if(graphicsCollection != null) {
			allChildren.addAll(graphicsCollection.getElements());
		}
		
		IAreaCollection areaCollection = getAreaCollection();
		if(areaCollection != null) {
			allChildren.addAll(areaCollection.getChildrenByZOrder());
		}

		return allChildren;
	}

	public int getWidth() {
		return widthWithMargin;
	}

	public int getHeight() {
		return heightWithMargin;
	}

	public PageDimensions getPageDimensions() {
		// When a crop area exists, its size is the page size. For example, an outer size of
		// 220x300 with a 200x280 crop area looks up 200x280.
		IRectangleShape cropArea = getCropArea();
		Dimension size = getSizeWithMargins();
		if (cropArea != null)
			size = cropArea.getSize();
		return PageDimensions.find(size.width, size.height);
	}

	/**
	 * Remove the selected children from its PageTemplate
	 * @param handles
	 */
	public void removeChildren(IPaperElement[] handles) {
		// Elements are split by type and removed in two batches; anything neither a shape nor a
		// graphics element is ignored. The fields are read directly, so both collections must
		// already exist.
		IPaperElement[] delete = new IPaperElement[handles.length];
		ArrayList<IShape> deleteShapes = new ArrayList<IShape>();
		ArrayList<IGraphicsElement> deleteGFXs = new ArrayList<IGraphicsElement>();
		
		for (int i = 0; i < handles.length; i++) {
			if(handles[i] instanceof IShape) {
				deleteShapes.add((IShape) handles[i]);
			} else if (handles[i] instanceof IGraphicsElement) {
				deleteGFXs.add((IGraphicsElement) handles[i]);
			}
		}

		ac.removeChildren(deleteShapes.toArray(new IShape[0]));
		gc.removeChildren(deleteGFXs.toArray(new IGraphicsElement[0]));

		
	}

	public void addChildren(IPaperElement[] children) {
		for (int i = 0; i < children.length; i++) {
			addChild(children[i]);
		}
	}

	public void addChild(IPaperElement child) {
		// A child that is both a shape and a graphics element goes to the area collection; other
		// types are dropped silently.
		if(child instanceof IShape) {
			getAreaCollection().addShape((IShape) child);
		} else if (child instanceof IGraphicsElement) {
			getGraphicsCollection().addElement((IGraphicsElement) child);
		}
	}

	public IPaperElement removeChild(IPaperElement child) {
		if(child instanceof IShape) {
			getAreaCollection().removeShape((IShape) child);
		} else if (child instanceof IGraphicsElement) {
			getGraphicsCollection().removeElement((IGraphicsElement) child);
		}
		// Returns the argument whether or not it was found.
		return child;
	}

	public IAnotoDocument getDocument() {
		return (IAnotoDocument) getParent();
	}

	public void setPageDimensions(int width, int height) {
		setPageDimensions(PageDimensions.find(width, height));
	}

	public void setPageDimensions(PageDimensions dimensions) {
		PageDimensions pd = getPageDimensions();

		// The margins are read before the crop area is resized, so they survive. For example,
		// outer width 100 with crop at x=10, width 80 gives left 10 and right 10; a new width of
		// 200 makes the crop area 200 wide and the outer width 220.
		IRectangleShape cropArea = getCropArea();
		if (cropArea != null) {

			int left = getMargin(cropArea, LEFT_MARGIN);
			int right = getMargin(cropArea, RIGHT_MARGIN);
			int top = getMargin(cropArea, TOP_MARGIN);
			int bottom = getMargin(cropArea, BOTTOM_MARGIN);

			cropArea.setSize(dimensions.getWidth(), dimensions.getHeight());
			setSizeWithMargins(left + dimensions.getWidth() + right, top + dimensions.getHeight() + bottom);
		} else {
			setSizeWithMargins(dimensions.getWidth(), dimensions.getHeight());
		}
	}

	public void setSizeWithMargins(int widthWithMargin, int heightWithMargin) {
		setSizeWithMargins(widthWithMargin, heightWithMargin, true);
	}

	private void setSizeWithMargins(int widthWithMargin, int heightWithMargin, boolean modifyCropArea) {
		// The old size is captured before the fields change so the resize event carries both
		// sizes; every child is then laid out again.
		Dimension size = getSizeWithMargins();
		this.widthWithMargin = widthWithMargin;
		this.heightWithMargin = heightWithMargin;
		notifyListeners(new PropertyChangeEvent(this, "afp.pagetemplate.resize", size, getSizeWithMargins()));
		layout();
	}

	private void layout() {
		List<IPaperElement> children = getAllChildren();
		for (IPaperElement child : children) {			
			child.layout();
		}
	}


	public Ruler getHorizontalRuler() {
		return hRuler;
	}

	public Ruler getVerticalRuler() {
		return vRuler;
	}

	/**
	 * Returns a new page template holding copies of this template's children and its size.
	 * 
	 * @return a copy of the receiver.
	 */
	public IPageTemplate getCopy() {
		// The copy has no document. Each child's id is copied after it is added, and the size is
		// set last so the layout pass runs over the copied children.
		QPageTemplate newPageTemplate = new QPageTemplate(null);
		Dimension pageDimensions = getSizeWithMargins();
		List<IPaperElement> children = getAllChildren();

		for (int i = 0; i < children.size(); i++) {
			IPaperElement newMe = children.get(i).getCopy();
			newPageTemplate.addChild(newMe);
			newMe.setId(children.get(i).getId());
		}

		newPageTemplate.setSizeWithMargins(pageDimensions.width, pageDimensions.height);
		return newPageTemplate;
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		// Ids are compared by identity, which matches the same string literal because literals are
		// interned. Unmatched ids fall through to PropertySupport.
		if ("afp.pagetemplate.resize" == id) {
			setPageDimensions((PageDimensions) value);
		} else if ("afp.pagetemplate.name" == id) {
			setName((String) value);
		} else if ("afp.pagetemplate.margins" == id) {
			setMargins((PageMargins) value);
		}
		else {
			super.setPropertyValue(id, value);
		}
	}

	@Override
	public Object getPropertyValue(Object id) {
		if ("afp.pagetemplate.resize" == id) {
			return getPageDimensions();
		} else if ("afp.pagetemplate.name" == id) {
			return name;
		} else if ("afp.pagetemplate.margins" == id) {
			return getMargins();
		}

		return super.getPropertyValue(id);
	}

	public void initAuxiliaryProperties(IMemento memento) {
		// Restores the name and then each ruler, but only if its memento is present.
		name = memento.getString("name");

		IMemento vRulerMemento = memento.getChild("vruler");
		IMemento hRulerMemento = memento.getChild("hruler");
		if (vRulerMemento != null)
			vRuler.initAuxiliaryProperties(vRulerMemento);
		if (hRulerMemento != null)
			hRuler.initAuxiliaryProperties(hRulerMemento);

		IMemento children[] = memento.getChildren("shape");
		List<IShape> shapes = getAreaCollection().getShapes();
		for (int i = 0; i < children.length; i++) {
			IShape s = null;

			// A shape is matched by "regionId", the shape id written by storeAuxiliaryProperties.
			// An unparseable value is logged and that entry is skipped. Otherwise the integer "id"
			// is used as a list index, and out-of-range indexes are skipped.
			String oldId = children[i].getString("regionId");
			if (oldId != null) {
				long regionID = 0;
				try {
					regionID = Long.parseLong(oldId);
					for (IShape shape : shapes) {
						if (shape.getId() == regionID) {
							s = shape;
							break;
						}
					}
				} catch (Exception e) {
					System.err.println("Error parsing region id: " + oldId + ".  " + e.getMessage());
				}
			} else {
				Integer newId = children[i].getInteger("id");
				if (newId != null && newId >= 0 && newId < shapes.size()) {
					s = shapes.get(newId);
				}

			}

			if (s != null) {
				s.initAuxiliaryProperties(children[i]);
			}
		}

		children = memento.getChildren("gfxelement");
		List<IGraphicsElement> elements = getGraphicsCollection().getElements();
		for (int i = 0; i < children.length; i++) {
			// Graphics elements are matched by list index, so restoring relies on the element
			// order being the same as when stored.
			Integer id = children[i].getInteger("id");
			if (id != null && id >= 0 && id < elements.size()) {
				elements.get(id).initAuxiliaryProperties(children[i]);
			}
		}
	}

	public void storeAuxiliaryProperties(IMemento memento) {
		if (name != null) {
			memento.putString("name", name);
		}

		List<IShape> shapes = getAreaCollection().getShapes();
		IShape shape;
		IMemento child;
		// Only shapes and elements reporting auxiliary properties are written; shapes are keyed by
		// their id and elements by their position.
		for (int i = 0, n = shapes.size(); i < n; i++) {
			shape = shapes.get(i);
			if (shape.hasAuxiliaryProperties()) {
				child = memento.createChild("shape");
				child.putString("regionId", new Long(shape.getId()).toString());
				shape.storeAuxiliaryProperties(child);
			}
		}
		
		List<IGraphicsElement> elements = getGraphicsCollection().getElements();
		IGraphicsElement element;
		for (int i = 0, n = elements.size(); i < n; i++) {
			element = elements.get(i);
			if (element.hasAuxiliaryProperties()) {
				child = memento.createChild("gfxelement");
				child.putInteger("id", i);
				element.storeAuxiliaryProperties(child);
			}
		}

		// Both rulers are always written, so loading finds their mementos.
		IMemento vRulerMemento = memento.createChild("vruler");
		IMemento hRulerMemento = memento.createChild("hruler");
		vRuler.storeAuxiliaryProperties(vRulerMemento);
		hRuler.storeAuxiliaryProperties(hRulerMemento);

	}

	public boolean hasAuxiliaryProperties() {
		return true;
	}

	public String getName() {
		return name;
	}

	public String getDefaultName() {
		IAnotoDocument document = getDocument();
		if (document != null) {
			// One-based: the template at index 0 is named "Page 1".
			int pageNumber = document.getIndexOfPageTemplate(this) + 1;
			return MessageFormat.format("Page {0}", pageNumber);
		} else {
			return "";
		}
	}

	public void setName(String name) {
		String oldName = this.name;
		// The empty string is stored as null, so getName and storeAuxiliaryProperties treat it as
		// unnamed.
		this.name = "".equals(name) ? null : name;
		notifyListeners(new PropertyChangeEvent(this, "afp.pagetemplate.name", oldName, name));
	}

	@Override
	public String toString() {
		return getName() + getAllChildren();
	}

	public IRectangleShape getCropArea() {
		List<IShape> shapes = getAreaCollection().getShapes();
		// The crop area is the first IRectangleShape in list order whose area ID has getId() of 0.
		// With none, every margin reads as 0.
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.get(i);
			if (shape instanceof IRectangleShape) {
				if (shape.getAreaID().getId() == 0) {
					return (IRectangleShape) shapes.get(i);
				}
			}
		}
		return null;
	}

	public Dimension getSizeWithMargins() {
		return new Dimension(widthWithMargin, heightWithMargin);
	}

	public int getMargin(int orientation) {
		return getMargin(getCropArea(), orientation);
	}

	/**
	 * Returns margin
	 * 
	 * @param cropArea
	 * @param orientation
	 *            0 = left, 1 = right, 2 = top, 3 = bottom
	 * @return the margin, or 0 if there is no crop area
	 */
	int getMargin(IRectangleShape cropArea, int orientation) {
		if (cropArea == null) {
			return 0; // Margin undefined yet
		}

		// Right and bottom are the space left past the crop area. For example, outer width 220
		// with crop x=10, width 200 gives a right margin of 10.
		switch (orientation) {
		case LEFT_MARGIN:
			return cropArea.getLocation().x;
		case RIGHT_MARGIN:
			return widthWithMargin - (cropArea.getLocation().x + cropArea.getSize().width);
		case TOP_MARGIN:
			return cropArea.getLocation().y;
		case BOTTOM_MARGIN:
			return heightWithMargin - (cropArea.getLocation().y + cropArea.getSize().height);
		default:
			throw new IllegalArgumentException();
		}
	}

	public void setMargin(int orientation, int newMargin) {
		// Works on the change relative to the current margin, and does nothing when the margin is
		// unchanged or there is no crop area.
		int deltaMargin = newMargin - getMargin(orientation);
		if (deltaMargin == 0) {
			return;
		}

		Dimension nSize = getSizeWithMargins();
		IRectangleShape cropArea = getCropArea();
		if (cropArea != null) {
			switch (orientation) {
			// For left and top, the crop area shifts by the change and the outer size grows by the
			// same amount, so the crop size and the opposite margin stay put. For example, left
			// 10→15 moves crop x to 15 and outer width 220→225. Right and bottom only change the
			// outer size.
			case LEFT_MARGIN:
				cropArea.setLocation(cropArea.getLocation().preciseX + deltaMargin, cropArea.getLocation().preciseY);
				setSizeWithMargins(nSize.width + deltaMargin, nSize.height, false);
				break;
			case RIGHT_MARGIN:
				setSizeWithMargins(nSize.width + deltaMargin, nSize.height, false);
				break;
			case TOP_MARGIN:
				cropArea.setLocation(cropArea.getLocation().preciseX, cropArea.getLocation().preciseY + deltaMargin);
				setSizeWithMargins(nSize.width, nSize.height + deltaMargin, false);
				break;
			case BOTTOM_MARGIN:
				setSizeWithMargins(nSize.width, nSize.height + deltaMargin, false);
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	public PageMargins getMargins() {
		// Order is L, R, T, B
		return new PageMargins(new int[] { getMargin(LEFT_MARGIN), getMargin(RIGHT_MARGIN), getMargin(TOP_MARGIN), getMargin(BOTTOM_MARGIN) });
	}

	public void setMargins(PageMargins newMargins) {
		PageMargins oldMargins = getMargins();

		// The margins are applied in L, R, T, B order, each against the state left by the previous
		// call. Each call may fire its own resize event before the single margins event below.
		setMargin(LEFT_MARGIN, newMargins.getMargins()[LEFT_MARGIN]);
		setMargin(RIGHT_MARGIN, newMargins.getMargins()[RIGHT_MARGIN]);
		setMargin(TOP_MARGIN, newMargins.getMargins()[TOP_MARGIN]);
		setMargin(BOTTOM_MARGIN, newMargins.getMargins()[BOTTOM_MARGIN]);

		notifyListeners(new PropertyChangeEvent(this, "afp.pagetemplate.margins", oldMargins, newMargins));
	}

	/**
	 * Returns true iff this PageTemplate has a pattern on it.
	 * 
	 */
	public boolean hasPattern() {
		// Any IGraphicsDrawingArea element counts as a pattern.
		List<IGraphicsElement> elements = getGraphicsCollection().getChildrenByZOrder();
		Iterator<IGraphicsElement> iter = elements.iterator();
		while (iter.hasNext()) {
			IGraphicsElement current = iter.next();
			if (current instanceof IGraphicsDrawingArea) {
				return true;
			}
		}
		return false;
	}


	public Ruler getRulerForGuide(Guide guide) {
		// A horizontal guide belongs to the vertical ruler, and any other guide to the horizontal
		// ruler.
		return guide.isHorizontal() ? getVerticalRuler() : getHorizontalRuler();
	}



}
