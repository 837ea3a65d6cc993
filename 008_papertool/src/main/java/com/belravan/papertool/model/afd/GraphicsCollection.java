package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IParent;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GraphicsCollection extends AfpChildObject implements IParent {
	
	/**
	 * Wrappers keyed by element id, so iterating returns one Java object per native element.
	 */
	private HashMap<Long, GraphicsElement> wrappedElements;
	
	/**
	 * Constructs an empty graphics collection.
	 */
	public GraphicsCollection() {
		super();
		wrappedElements = new HashMap<Long, GraphicsElement>(); 
		// A newly created native collection always gets a default scale element. The handle
		// constructor wraps an existing collection and adds none.
		handle = getNative().gfxcCreate();
		init();
	}
	
	public GraphicsCollection(AFP_DOCUMENT.GRAPHICS_COLLECTION handle) {
		super();
		wrappedElements = new HashMap<Long, GraphicsElement>(); 
		this.handle = handle;
	}
	
	public GraphicsCollection(IParent parent) {
		this();
		setParent(parent);
	}
	
	/**
	 * Sets the default scale for the collection. 
	 * 
	 * THINK ABOUT: We might want to traverse the element collection to see if the
	 * first element is already the default scale. In general, however, this isn't
	 * so easy. What is the 'first' element in the collection? Does it include
	 * the Graphics Object which is the parent of the Graphics Collection? Do we
	 * go down the Object Data Structures? Etc., etc.
	 */
	private void init() {
		// The default scale uses id 0, the same value getHighestId starts from.
		GraphicsScale defaultScale = new GraphicsScale(0L);
		// Register the id used by the default scale
		ID.addId(0L);
		defaultScale.setScale("au");	
		addElement(defaultScale);
	}
	
	@Override
	public void internalDispose() {
		getNative().gfxcDestroy(new PointerByReference(handle.getPointer()));
	}
	
	
	/**
	 * Add the graphics element
	 * @param element
	 * @param handle
	 * @param id
	 */
	void addElement(GraphicsElement element, final AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		// Package-level path: attaches the native element under the given id, then records its
		// wrapper.
		assertNotDisposed();
		
		getNative().gfxcAddElement(getNativePointer(), new PointerByReference(handle.getPointer()), id);
		
		wrappedElements.put(element.getId(), element);
		ID.addId(id);
	}
	
	public void addElement(GraphicsElement element) {
		// Does not touch the native collection or the cache itself; it only sets the parent.
		element.setParent(this);
	}
	
	public GraphicsElement removeElement(GraphicsElement element) {
		// Only elements owned by this collection can be removed; others throw before any native
		// call.
		if (element.getParent() != this) {
			throw new IllegalArgumentException(
					"Can only remove graphic element that belongs to this graphics collection");
		}
		
		long id = element.getId();
		// The native call returns the detached element handle. It is given back to the wrapper
		// together with its id.
		AFP_DOCUMENT.GFX_ELEMENT handle = getNative().gfxcRemoveElement(getNativePointer(), id);
		
		wrappedElements.remove(id);
		element.handle = handle;
		element.id = id;
		element.setParent(null);
		
		return element;
	}
	
	public GraphicsElementIterator getGraphicsElementIterator() {
		return new GraphicsElementIterator(this);
	}
	
	public void addElements(GraphicsElement[] elements) {
		for (int i=0; i<elements.length; i++) {
			addElement(elements[i]);
		}
	}
	
	public void removeElements(GraphicsElement[] elements) {
		// Stops at the first element not owned here, and the elements before it stay removed.
		for (int i=0; i<elements.length; i++) {
			removeElement(elements[i]);
		}
	}
	
	public List<GraphicsElement> getElements(boolean excludeFormatting) {
		List<GraphicsElement> elements = new ArrayList<GraphicsElement>();
		
		GraphicsElementIterator itr = getGraphicsElementIterator();
		
		try {
			while (itr.hasNext()) {

				GraphicsElement elem = itr.getNext();
				
				// With excludeFormatting true, formatting elements such as CMYK colours are left out.
				// With false, everything is returned in iteration order.
				if (!excludeFormatting || !elem.isFormattingElement()) {
					elements.add(elem);
				}
			}
		} finally {
			itr.dispose();
		}
		
		return elements;
	}
	
	public long getHighestId() {
		// Starts at 0, so a collection holding only the default scale reports 0. Ids are compared
		// as signed longs.
		long highestId = 0;
		
		GraphicsElementIterator itr = getGraphicsElementIterator();
		
		try {
			while (itr.hasNext()) { 
				GraphicsElement elem = itr.getNext();
				if (elem.getId() > highestId) {
					highestId = elem.getId();
				}
			}
		} finally {
			itr.dispose();
		}
		return highestId;
	}
	
	/**
	 * Returns the sequence of graphics element objects as a string.
	 * @return The elements of this collection as a string.
	 */
	@Override
	public String toString() {
		return getElements(false).toString();		
	}

	
	/**
	 * An iterator over Graphics Elements in a Graphics Collection.
	 *
	 */
	public class GraphicsElementIterator {
		
		private AFP_DOCUMENT.GFX_ELEMENT_ITERATOR iterator;
		
		GraphicsElementIterator(GraphicsCollection gc) {
			iterator = getNative().gfxcElementIteratorCreate(
					getNativePointer()); 
			// The iterator is positioned at the start on creation.
			getNative().gfxcIteratorStart(iterator.getPointer());
		}
		
		/**
		 * @return The next wrapped element in the graphics collection.
		 */
		public GraphicsElement getNext() {
			if (hasNext()) {
				LongByReference elementId = new LongByReference();
				// Returns the handle and writes the element id through the pointer.
				AFP_DOCUMENT.GFX_ELEMENT handle = getNative().gfxcIteratorGetNextElement(iterator.getPointer(), elementId.getPointer());
			
				return wrapShape(handle, elementId.getValue());	
			}
			else {
				throw new IllegalStateException("Iterator past end");
			}
		}
		
		private GraphicsElement wrapShape(AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
			// Reuses an existing wrapper for this id; otherwise one is built by
			// GraphicsElement.create and cached.
			GraphicsElement ge = wrappedElements.get(id);
			
			if (ge == null) {
				ge = GraphicsElement.create(GraphicsCollection.this, handle, id);
				wrappedElements.put(id, ge);
			}
			
			return ge;
		}
		
		

		/**
		 * Indicates whether there are more elements in this iterator.
		 * @return True if there is a next element; false otherwise.
		 */
		public boolean hasNext() {	
			return !getNative().gfxcIteratorEnd(iterator.getPointer());
		}
		
		/**
		 * Deletes the current iterator.
		 */
		public void dispose() {
			// Releases the native iterator. Call it once when the iteration is done.
			getNative().gfxcElementIteratorDestroy(new PointerByReference(iterator.getPointer()));
		}
	}

	
}
