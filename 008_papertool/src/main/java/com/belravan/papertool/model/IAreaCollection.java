/*
 * Declares a changeable, observable collection of shapes, with single and batch add and remove
 * operations and a list of its shapes.
 */
package com.belravan.papertool.model;

import java.util.List;

public interface IAreaCollection
extends IParent, IPropertyChangeObservable, IBaseCollection<IShape>, IHashable
{
	public final static long AREA_0 = 0;
	
	public void addShape(IShape shape);
	
	public void removeShape(IShape shape);
	
	public void addShapes(IShape[] shapes);

	public void removeShapes(IShape[] shapes);
	
	public List<IShape> getShapes();
	
}
