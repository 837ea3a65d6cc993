/*
 * Wraps a native page template owned by an AnotoDocument and holds its area collection of shapes
 * and its graphics collection of graphics elements. Each collection is either loaded from the
 * native template or created empty on first access, and is attached to this template as parent.
 * Children are added and removed by routing Shapes to the area collection and GraphicsElements to
 * the graphics collection, and save writes whichever collections exist back to the native
 * template.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IParent;
import com.belravan.papertool.model.PageDimensions;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A page template is a page of a book and is part of an AnotoDocument.
 *
 */
public class PageTemplate extends AfpChildObject implements IParent {
	
	/**
	 * Both fields stay null until loaded, set, or first requested through their getters.
	 */
	private AreaCollection ac; // area collection
	private GraphicsCollection gc; // graphics collection
	
	public PageTemplate(AnotoDocument parent, AFP_DOCUMENT.PAGE_TEMPLATE handle) {
		setParent(parent);
		this.handle = handle;
		}
	
	public void setAreaCollection(AreaCollection ac) {
		assertNotNull(ac);
		ac.setParent(this);
		this.ac = ac;
		
		// Need to make sure the newly loaded ids get added to the ID creator, otherwise there may be collisions.
		for (AreaCollection.ShapeIterator i = ac.getShapeIterator(); i.hasNext();) {
			Shape shape = i.getNext();
			
			// ID.addId keeps the counter at the larger of its value and id >> 2, so loading a
			// shape with id 40 lifts it to at least 10 and the next ID.create returns 44.
			ID.addId(shape.getId());
			}
		}
	
	private void setGraphicsCollection(GraphicsCollection gc) {
		assertNotNull(gc);
		gc.setParent(this);
		// Unlike setAreaCollection, no element ids are registered with ID here.
		this.gc = gc;
		}
	
	synchronized public AreaCollection getAreaCollection() {
		// Lazy creation under the object's lock means this getter never returns null and
		// concurrent calls to it do not each create a collection.
		if (ac == null) {
			setAreaCollection(new AreaCollection());
			}
		return ac;
		}
	
	synchronized public GraphicsCollection getGraphicsCollection() {
		if (gc == null) {
			setGraphicsCollection(new GraphicsCollection());
			}
		return gc;
		}	
	
	@Override
	public void internalDispose() {
		PointerByReference handle = new PointerByReference(getNativePointer());
		getNative().ptDestroy(handle);
		}

	public void save() {
		// The area collection is saved before the graphics collection; one never created or loaded
		// is skipped, and a failed native save is raised through assertOk.
		saveAreaCollection();
		saveGraphicsCollection();
		}
	
	public void saveAreaCollection() {
		if (ac != null) {
			assertOk(getNative().ptSaveAreaCollection(getNativePointer(), ac.getNativePointer()));
			}
		}
	
	public void saveGraphicsCollection() {
		if (gc != null) {
			assertOk(getNative().ptSaveGraphicsCollection(getNativePointer(), gc.getNativePointer()));
			}
		}
	
	public AreaCollection loadAreaCollection() {
		AFP_DOCUMENT.AREA_COLLECTION ac = getNative().ptLoadAreaCollection(getNativePointer());
		// Loading always replaces the current field, so elements added to an earlier collection
		// are no longer reached through this template.
		AreaCollection collection = new AreaCollection(ac);
		setAreaCollection(collection);
		return collection;
		}

	
	public GraphicsCollection loadGraphicsCollection() {		
		AFP_DOCUMENT.GRAPHICS_COLLECTION gc = getNative().ptLoadGraphicsCollection(getNativePointer());
		GraphicsCollection collection = new GraphicsCollection(gc);
		setGraphicsCollection(collection);
		return collection;
		}
	
	public int getWidth() {
		return getNative().ptGetWidth(getNativePointer());
		}
	
	public int getHeight() {
		return getNative().ptGetHeight(getNativePointer());
		}
	
	
	/**
	 * Returns a list of all children of the page template.
	 * Modifying the list will not affect the state of this model.
	 */
	public List<PaperElement> getAllChildren() {
		List<PaperElement> children = new ArrayList<PaperElement>();
		
		// Because the getters create empty collections on demand, listing children or calling
		// toString on a fresh template also attaches two empty collections.
		GraphicsCollection gfxCollection = getGraphicsCollection();
		if (gfxCollection != null) {
			// Graphics elements come first in the list, followed by shapes.
			children.addAll(gfxCollection.getElements(true));
		}
		AreaCollection areaCollection = getAreaCollection();
		if (areaCollection != null) {
			children.addAll(areaCollection.getShapes());
		}
		
		return children;
		}

	public void loadCollections() {
		loadAreaCollection();
		loadGraphicsCollection();
		}
	
	public PageDimensions getPageDimensions() {
		return PageDimensions.find(getWidth(), getHeight()); 
		}

	public PaperElement[] removeChildren(PaperElement[] elements) {
		PaperElement[] removedElements = new PaperElement[elements.length];
		for (int i = 0; i < elements.length; ++i) {
			// The result is parallel to the input; an element that is neither a Shape nor a
			// GraphicsElement leaves null at its index.
			removedElements[i] = removeChild(elements[i]);
			}
		return removedElements;
		}
	
	public void addChildren(PaperElement[] elements) {
		for (int i = 0; i < elements.length; ++i) {
			addChild(elements[i]);
			}
		}
	
	public void addChild(PaperElement element) {
		// Elements of any other type are ignored without error.
		if (element instanceof Shape) {
			getAreaCollection().addShape((Shape)element);
			} else if (element instanceof GraphicsElement) {
			getGraphicsCollection().addElement((GraphicsElement)element);
			}
		}
	

	public PaperElement removeChild(PaperElement element) {
		PaperElement removedElements = null;
		if (element instanceof Shape) {
			removedElements = getAreaCollection().removeShape((Shape)element);
	
			} else if (element instanceof GraphicsElement) {			
			removedElements = getGraphicsCollection().removeElement((GraphicsElement)element);
			}
		return removedElements;
		}
	
	public void setPageDimensions(PageDimensions dimensions) {
		// Page size cannot be changed here; every call throws.
		throw new UnsupportedOperationException();
		}
	
	@Override
	public String toString() {
		return getAllChildren().toString();
		}

	public void setHasPattern(boolean hasPattern) {
		// The native call takes the flag as 1 or 0.
		getNative().ptSetHasPattern(getNativePointer(), hasPattern ? 1 : 0);
		}
	
	public boolean getHasPattern() {
		return getNative().ptHasPattern(getNativePointer());
		}

	public String getBasePath() {
		// The base path and both file names are each read into a 512-byte buffer.
		byte[] s = new byte[512];
		getNative().ptGetBasePath(getNativePointer(), s, s.length);
		
		return szString(s);
		}
	
	public String getAreaFileName() {
		byte[] s = new byte[512];
		getNative().ptGetAreaFileName(getNativePointer(), s, s.length);
		
		return szString(s);
		}

	public String getGfxFileName() {
		byte[] s = new byte[512];
		getNative().ptGetGfxFileName(getNativePointer(), s, s.length);
		
		return szString(s);
		}
	}
