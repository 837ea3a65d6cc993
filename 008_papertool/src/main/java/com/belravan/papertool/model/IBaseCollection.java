package com.belravan.papertool.model;

import java.util.List;

//@TODO : review return types for methods
/**
 * Contains a list of children. By default these are assumed to be PaperElements
 * Does not provide for a root hierarchy. This collection is changeable. Changes made
 * to this object will be reported using PropertyChangeEvents
 */
public interface IBaseCollection<T> extends IParent, IPropertyChangeObservable{

	/**
	 * IAreaCollection fixes T to IShape and declares shape-named methods beside these.
	 */
	public void addChild(T child);
	
	public void removeChild(T child);

	public void addChildren(T[] children);
	
	public void removeChildren(T[] children);

	/**
	 * Return a list of the children of this element arranged by z order.
	 * This method cannot be used to alter the given list
	 * @return
	 */
	public List<T> getChildrenByZOrder();

	public boolean moveBackward(T child);
	
	public boolean moveForward(T child);
	
	public int moveBackward(T child, int distance);
	
	public int moveForward(T child,int distance);

	public boolean isEmpty();

	/**
	 * Returns the object with the given id. If there's no such object then null is returned 
	 * @param i
	 * @return
	 */
	public T getChild(long i);	
}
