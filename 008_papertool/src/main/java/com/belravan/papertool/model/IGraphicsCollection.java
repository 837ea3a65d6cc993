package com.belravan.papertool.model;

import java.util.List;

/**
 * IGraphicsCollection specifies the interface of a collection of
 * graphics to be placed on a page.
 * 
 *  
 */

public interface IGraphicsCollection extends IParent, IPropertyChangeObservable,
        IBaseCollection<IGraphicsElement>, IHashable {
	/**
	 * Add a graphic element to the list of graphics
	 * 
	 * @param element The accepted <TT>IGraphicsElement</TT>
	 */
	void addElement(IGraphicsElement element);
	/**
	 * Remove a graphic element from the list of graphics
	 * 
	 * @param element The <TT>IGraphicsElement</TT> to be removed
	 */
	void removeElement(IGraphicsElement element);
	/**
	 * Add a set of graphic elements to the list of graphics
	 * 
	 * @param elements The set of accepted <TT>IGraphicsElements</TT>
	 */
	void addElements(IGraphicsElement[] elements);
	/**
	 * Remove a set of graphic elements from the list of graphics
	 * 
	 * @param elements The set of <TT>IGraphicsElements</TT> to be removed
	 */
	void removeElements(IGraphicsElement[] elements);
	
	/**
	 * Gets the list of graphics in the collection
	 * 
	 * @return the list of graphics
	 */
	List<IGraphicsElement> getElements();

}
