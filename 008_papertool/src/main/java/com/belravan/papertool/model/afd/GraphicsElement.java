package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IParent;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Graphics elements are child elements of Graphics collection.
 */
@SuppressWarnings("serial")
public abstract class GraphicsElement extends PaperElement {
	
	/**
	 * Set only through setParent or the adopting constructor; null means the element owns its
	 * handle directly.
	 */
	private GraphicsCollection parent;
	
	public GraphicsElement() {
		this(null);
		}
	
	public GraphicsElement(long id) {
		super(id);
		}
	
	/**
	 * Creates a fresh id; a non-null parent registers the new handle with that collection.
	 */
	public GraphicsElement(GraphicsCollection parent) {
		super(ID.create());

		if (parent != null) {
			setParent(parent);
			}
		}
	
	/**
	 * Adopts a native element the parent already holds, so the field is set directly; going
	 * through setParent would add it to the collection a second time.
	 */
	public GraphicsElement(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(id);
		this.parent = parent;
		this.handle = handle;
		this.id = id;
		}
	
	@Override
	public abstract AFP_DOCUMENT.GFX_ELEMENT createHandle();
	
	/**
	 * This method returns the associated collection (element.parent),
	 * and {@link #isDisposedByParent()} can be used to find out if the
	 * element will be disposed by the parent or by itself.
	 */
	public IParent getParent() {
		return parent;
		}
	
	public void setParent(IParent parent) {
		assertType(parent, GraphicsCollection.class);
		GraphicsCollection newParent = (GraphicsCollection)parent;
		// An element can join only one collection; passing null detaches it without notifying the
		// old parent.
		if (getParent() != null && newParent != null) {
			throw new IllegalArgumentException("Graphics element must not have a parent already");
			}
		this.parent = newParent;
		
		if (newParent != null) {
			newParent.addElement(this, (AFP_DOCUMENT.GFX_ELEMENT)handle, id);
			}
		}
	
	@Override
	public void internalDispose() {	
		
		// A parented element is first taken out of the collection by id, and the native element
		// returned by that removal is the one destroyed.
		AFP_DOCUMENT.GFX_ELEMENT element = (parent == null) ? (AFP_DOCUMENT.GFX_ELEMENT)handle : getNative().gfxcRemoveElement(parent.getNativePointer(), getId());
		
		getNative().gfxeDestroy(new PointerByReference(element.getPointer()));

		parent = null;
		}
	
	public int getType() {
		return getNative().gfxeGetType(getNativePointer());
		}
	
	public float getX() {
		return getNative().gfxeGetX(getNativePointer());
		}
	
	public float getY() {
		return getNative().gfxeGetY(getNativePointer());
		}

	@Override
	public void setLocation(double x, double y) {		
		getNative().gfxeSetX(getNativePointer(), (float)x);
		getNative().gfxeSetY(getNativePointer(), (float)y);
		}
	
	public float getAngle() {
		return getNative().gfxeGetAngle(getNativePointer());
		}
	
	public void setAngle(float angle) {
		getNative().gfxeSetAngle(getNativePointer(), angle);
		}
	
	@Override
	public PrecisionPoint getLocation() {
		return new PrecisionPoint(getX(), getY());
		}
	
	public boolean isDisposedByParent() {
		return true;
		}
	
	@Override
	public Pointer getNativePointer() {
		// TODO: Ugh!!! Now we are working with two different pointer types... quickly making it weird and unmanageable.
		// Some thought should be given to this problem if it is to be extended.
		Pointer pointer = null;
		// Unparented elements answer from their own handle; parented ones look up the handle
		// stored in the collection under the same id.
		if (parent == null) {
			pointer = ((AFP_DOCUMENT.GFX_ELEMENT)handle).getPointer();
			} else {
			// Ask parent to find pointer.
			GraphicsCollection.GraphicsElementIterator i = parent.getGraphicsElementIterator();
			while (i.hasNext()) {
				PaperElement element = i.getNext();
				if (element.getId() == getId()) {
					pointer = element.handle.getPointer();
					break;
					}
				}
			i.dispose();
			}
		
		// Null when the parent holds no element with this id.
		return pointer;
		}
	
	/**
	 * Creates a graphics element of the correct type given the native pointer.
	 * At the time of construction, ownership of the pointer changes hand as
	 * well.
	 *
	 * @param parent
	 * @param handle
	 * @param id
	 * @return a graphics element
	 */
	public static GraphicsElement create(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		// The native type code picks the wrapper subclass; any code not listed below throws
		// IllegalArgumentException.
		int elemType = getNative().gfxeGetType(handle.getPointer());
		GraphicsElement element = null;
		
		switch (elemType) {
			case AFP_DOCUMENT.GFX_IMAGE:
				element = new GraphicsImage(parent, handle, id);
				break;
				
			case AFP_DOCUMENT.GFX_TEXT:
				element = new GraphicsText(parent, handle, id);
				break;

			case AFP_DOCUMENT.GFX_RGBCOLOR:
				element = new GraphicsRGBColor(parent, handle, id);
				break;
				
			case AFP_DOCUMENT.GFX_CMYKCOLOR:
				element = new GraphicsCMYKColor(parent, handle, id);
				break;
					
			case AFP_DOCUMENT.GFX_SCALE:
				element = new GraphicsScale(parent, handle, id);
				break;
				
			case AFP_DOCUMENT.GFX_CLEARPATTERN:
				element = new GraphicsClearPattern(parent, handle, id);
				break;
				
			case AFP_DOCUMENT.GFX_BOX:
				element = new GraphicsBox(parent, handle, id);	
				break;
				
			case AFP_DOCUMENT.GFX_DRAWINGAREA:
				element = new GraphicsDrawingArea(parent, handle, id);	
				break;
				
			default:
				throw new IllegalArgumentException("Invalid element type (" + elemType + ")");
			}
		
		return element;
		}
	
	@Override
	public void setSize(double width, double height) {
		// Width and height are narrowed to float, as in setLocation.
		getNative().gfxeSetWidth(getNativePointer(), (float)width);
		getNative().gfxeSetHeight(getNativePointer(), (float)height);
		}

	@Override
	public PrecisionDimension getSize() {
		return new PrecisionDimension(getWidth(), getHeight());
		}
	
	public float getHeight() {
		return getNative().gfxeGetHeight(getNativePointer());	
		}
	
	public float getWidth() {
		return getNative().gfxeGetWidth(getNativePointer());	
		}
	
	public long getAreaId() {
		return getNative().gfxeGetAreaId(getNativePointer());	 
		}
	
	/**
	 * If this is true, then this element has no screen representation and can be considered without
	 * affecting the plausibility of the paper view.
	 * 
	 * @return whether this is a formatting element
	 */
	abstract public boolean isFormattingElement();
	
	public static final int NO_AREA_ID = -1;
	}
