package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IParent;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A collection of shapes defining an area on a page.
 * 
 */
public class AreaCollection extends AfpChildObject implements IParent {
	
	/**
	 * Wrappers already handed out, keyed by shape id, so iterating returns the same Java object
	 * for a given native shape each time.
	 */
	private HashMap<Long, Shape> wrappedShapes;
	
	/**
	 * Creates an empty area collection.
	 */
	public AreaCollection() {
		super();
		wrappedShapes = new HashMap<Long, Shape>(); 
		// This constructor creates and owns a new native collection. The handle constructor wraps
		// an existing one and creates nothing.
		handle = getNative().acCreate();
	}
	
	public AreaCollection(AFP_DOCUMENT.AREA_COLLECTION handle) {
		super();
		wrappedShapes = new HashMap<Long, Shape>(); 
		this.handle = handle;
	}
	
	public AreaCollection(IParent parent) {
		this();
		setParent(parent);
	}
	
	@Override
	public void internalDispose() {
		// The native destroy call receives the handle by reference.
		getNative().acDestroy(new PointerByReference(getNativePointer()));
	}
	
	/**
	 * Package-level path: attaches the native shape to the native collection under the given id,
	 * then records the wrapper.
	 */
	void addShape(Shape shapeWrapper, AFP_DOCUMENT.SHAPE shape, long id) {
		assertNotDisposed();
		getNative().acAddShape(getNativePointer(), new PointerByReference(shape.getPointer()), id);
		addToWrappedShapes(shapeWrapper.getId(), shapeWrapper);
		ID.addId(id);
	}
	
	/**
	 * Adds a shape to the Area Collection.
	 * @param shape The shape to add.
	 */
	public void addShape(Shape shape) {		
		// Does not touch the native collection itself; it only records the wrapper and sets the
		// parent.
		addToWrappedShapes(shape.getId(), shape);
		shape.setParent(this);
	}
	
	private void addToWrappedShapes(long id, Shape shape) {
		wrappedShapes.put(shape.getId(), shape);
	}
	
	private void removeFromWrappedShapes(long id, Shape shape) {
		wrappedShapes.remove(id);
	}
	
	/**
	 * Removes the specified shape from the Area collection.
	 * @param shape
	 * @return The removed shape.
	 * @throws IllegalArgumentException if the shape is not in this
	 *         Area collection.
	 */
	public Shape removeShape(Shape shape) {
		// Only shapes whose parent is this collection can be removed; anything else throws before
		// any native call.
		if (shape.getParent() != this) {
			throw new IllegalArgumentException("Can only remove shapes that belongs to this area collection");
		}
		
		long id = shape.getId();
		
		// The native remove returns the detached shape handle. It is given back to the wrapper
		// along with its id.
		AFP_DOCUMENT.SHAPE handle = getNative().acRemoveShape(getNativePointer(), id);
		
		removeFromWrappedShapes(id, shape);		
		shape.handle = handle;
		shape.id = id;
		shape.setParent(null);
		
		return shape;
	}
	
	/**
	 * Returns an iterator over all the shapes in this area collection.
	 * @return An iterator over all the shapes in this area collection.
	 */
	public ShapeIterator getShapeIterator() {
		return new ShapeIterator(this);
	}
	
	/**
	 * Adds the collection of shapes to the Area Collection.
	 * @param shapes The shapes to add.
	 */
	public void addShapes(Shape[] shapes) {
		for (int i=0; i<shapes.length; i++) {
			addShape(shapes[i]);
		}
	}
	
	/**
	 * Removes the specified shapes from the Area Collection.
	 * This is basically a helper method provided for add/remove
	 * symmetry.
	 * @param shapes
	 * @return An array with the removed shapes.
	 */
	public Shape[] removeShapes(Shape[] shapes) {
		// Results keep the input order. A shape not owned here throws partway through, and the
		// shapes before it stay removed.
		Shape[] removedShapes = new Shape[shapes.length];
		
		for (int i=0; i<shapes.length; i++) {
			removedShapes[i] = removeShape(shapes[i]);
		}
		
		return removedShapes;
	}
	
	/**
	 * Returns a list containing all the shapes in this Area Collection.
	 * @return A list containing all the shapes in this Area Collection.
	 */
	public List getShapes() {
		List shapes = new ArrayList();
	
		Shape shape = null;
		ShapeIterator itr = getShapeIterator();
		
		while (itr.hasNext()) {
			shape = itr.getNext();
			// Null results are skipped. An empty collection yields an empty list.
			if (shape != null) {
				shapes.add(shape);
			}
		}
		
		// Releases the native iterator once the walk has finished.
		itr.dispose();
		
		return shapes;
	}

	
	/**
	 * An iterator over shapes in an area collection.
	 *
	 */
	public class ShapeIterator {
		
		private AFP_DOCUMENT.SHAPE_ITERATOR iterator;
		
		/**
		 * Creates an iterator over the shapes in the specified
		 * area collection.
		 * @param ac The area collection for which to create an
		 *           iterator.
		 */
		ShapeIterator(AreaCollection ac) {
			// The iterator is positioned at the start on creation, so hasNext and getNext can be
			// called right away.
			iterator = getNative().acIteratorCreate(getNativePointer());
			getNative().acIteratorStart(iterator.getPointer());
		}
		
		/**
		 * Returns the next wrapped shape in the area collection.
		 * @return The next wrapped shape in the area collection.
		 */
		public Shape getNext() {
			if (hasNext()) {
				LongByReference shapeId = new LongByReference();
				// The native call only fills in the id. The shape handle is then looked up by that
				// id.
				getNative().acIteratorGetNext(iterator.getPointer(), shapeId);
			
				AFP_DOCUMENT.SHAPE handle = getNative().acGetReferenceToShape(getNativePointer(), shapeId.getValue());
				return wrapShape(handle, shapeId.getValue());
			}
			else {
				throw new IllegalStateException("Iterator past end");
			}
		}
		
		
		private Shape wrapShape(AFP_DOCUMENT.SHAPE handle, long id) {
			// Reuses the cached wrapper for this id, so callers see one object per native shape.
			Shape shape = wrappedShapes.get(id);
			
			if (shape == null) {
				shape = Shape.create(AreaCollection.this, handle, id);
				// Always add the newly created wrapped shape in the
				// iteration model.
				addToWrappedShapes(shape.getId(), shape);
			}
			
			return shape;
		}
		
		/**
		 * Indicates whether there are more shapes in this iterator.
		 * @return True if there is a next element; false otherwise.
		 */
		public boolean hasNext() {	
			return !getNative().acIteratorEnd(iterator.getPointer());
		}
		
		/**
		 * Deletes the current iterator.
		 */
		public void dispose() {
			getNative().acIteratorDestroy(new PointerByReference(iterator.getPointer()));
		}
	}
	
}
