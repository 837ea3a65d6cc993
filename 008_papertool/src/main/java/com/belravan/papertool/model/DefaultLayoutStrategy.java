/*
 * Computes where a paper element is placed and how large it is from three settings: horizontal
 * alignment, vertical alignment and a sizing mode. These are measured against the page template
 * that is the element's ancestor. Without such a template an element keeps its specified location
 * and, apart from KEEP_ORIGINAL_SIZE images, its specified size. The settings round-trip through
 * an IMemento under the keys horz, vert and size, and they are what equals and hashCode compare.
 */
package com.belravan.papertool.model;

import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.ui.IMemento;

public class DefaultLayoutStrategy implements ILayoutStrategy {

	/**
	 * Horizontal and vertical codes share values (TOP and LEFT are 1, BOTTOM and RIGHT are 3), so
	 * one case label serves both axes.
	 */
	public static final int NONE = 0;
	public static final int TOP = 1;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int BOTTOM = 3;
	public static final int RIGHT = 3;
	public static final int FIT_TO_PAGE = 4;
	public static final int KEEP_ORIGINAL_SIZE = 5;
	public static final int OTHER_SIZE = 7;
	public static final int FIT_TO_AREA_0 = 6;
	public static final int OTHER_ALIGNMENT = 8;
	
	/**
	 * Shared strategy that centres on both axes and sizes the element to the page with margins.
	 */
	public static final ILayoutStrategy FIT_TO_PAGE_STRATEGY = new DefaultLayoutStrategy(CENTER,CENTER,FIT_TO_PAGE);

	private int horzAlignment;
	private int vertAlignment;
	private int size;
	
	/**
	 * @param horzAlignment One of (NONE,LEFT,CENTER,RIGHT,OTHER_ALIGNMENT)
	 * @param vertAlignment One of (NONE,TOP,CENTER,BOTTOM,OTHER_ALIGNMENT)
	 * @param sizeStrategy One of (NONE,FIT_TO_PAGE,KEEP_ORIGINAL_SIZE,FIT_TO_AREA_0,OTHER_SIZE)
	 */
	public DefaultLayoutStrategy(int horzAlignment, int vertAlignment, int sizeStrategy)
	{
		this.horzAlignment = horzAlignment;
		this.vertAlignment = vertAlignment;
		this.size = sizeStrategy;
	}
	
	public int getHorizontalAlignment()
	{
		return horzAlignment;
	}
	
	public int getVerticalAlignment()
	{
		return vertAlignment;
	}
	
	public int getSize()
	{
		return size;
	}
	
	/**
	 * RIGHT has the same value as BOTTOM, so this default gives left and bottom alignment.
	 */
	public DefaultLayoutStrategy()
	{
		//By default align on the left and bottom.
		this(LEFT,RIGHT,FIT_TO_PAGE);
	}
	
	/**
	 * What all is computed?<br>
	 * Location
	 */
	@Override
	public PrecisionPoint computeLocation(IPaperElement element) {
		IPageTemplate template = (IPageTemplate)element.getAncestorOfType(IPageTemplate.class);
		double horz = element.getSize().preciseWidth;
		double vert = element.getSize().preciseHeight;
		PrecisionPoint loc = element.getSpecifiedLocation();
				
		double x = loc.preciseX;
		double y = loc.preciseY;
		if(template != null)
		{
			// FIT_TO_PAGE aligns within the size with margins; every other mode uses the full page
			// dimensions.
			double width = size == FIT_TO_PAGE ? template.getSizeWithMargins().width : template.getPageDimensions().getWidth();
			double height = size == FIT_TO_PAGE ? template.getSizeWithMargins().height : template.getPageDimensions().getHeight();
			// For CENTER with a 200-wide area and a 50-wide element, x = (200 - 50) / 2 = 75.
			// NONE, OTHER_ALIGNMENT and unknown codes keep the specified coordinate.
			switch(horzAlignment)
			{
				case LEFT: x = 0; break;
				case CENTER: x = (width - horz) / 2; break;
				case RIGHT: x = width - horz; break;
				default: break;
			}
			switch(vertAlignment)
			{
				case TOP: y = 0; break;
				case CENTER: y = (height - vert) / 2; break;
				case BOTTOM: y = height - vert; break;
				default: break;
			}			
		}
		
		// This runs after alignment, so in FIT_TO_AREA_0 the crop area's location overrides any
		// aligned position.
		if(size == FIT_TO_AREA_0 && template != null)
		{
			IShape shape = template.getCropArea();
			if(shape != null)
			{
				x = shape.getLocation().x;
				y = shape.getLocation().y;
			}
		}
	
		return new PrecisionPoint(x,y);
		
	}

	/**
	 * Size
	 */
	@Override
	public PrecisionDimension computeSize(IPaperElement element) {
		IPageTemplate template = (IPageTemplate)element.getAncestorOfType(IPageTemplate.class);
		IShape crop = template == null ? null : template.getCropArea();
		// FIT_TO_AREA_0 falls back to the size with margins when the template has no crop area.
		if(template != null && (size == FIT_TO_PAGE ||(size == FIT_TO_AREA_0 && crop == null)))
		{
			double width = template.getSizeWithMargins().width;
			double height = template.getSizeWithMargins().height;
			return new PrecisionDimension(width,height);
		}
		if(size == FIT_TO_AREA_0 && crop != null)
		{
			return crop.getSize();
		}
		if(size == KEEP_ORIGINAL_SIZE)
		{
			if(element instanceof IGraphicsImage)
			{
				IGraphicsImage gfx = (IGraphicsImage)element;
				PrecisionDimension d = gfx.getOriginalSize();
				// An image whose original size is unknown falls through to the specified size.
				if(!IPaperElement.UNKNOWN_SIZE.equals(d))
				{
					return d;
				}
			}
		}
		return element.getSpecifiedSize();
	}

	/**
	 * @return
	 * @see com.belravan.papertool.model.IAuxiliaryProperties#hasAuxiliaryProperties()
	 */
	public boolean hasAuxiliaryProperties() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IAuxiliaryProperties#initAuxiliaryProperties(org.eclipse.ui.IMemento)
	 */
	public void initAuxiliaryProperties(IMemento memento) {
		Integer horz = memento.getInteger("horz");
		Integer vert = memento.getInteger("vert");
		Integer size = memento.getInteger("size");
		//Missing values leave the current settings untouched
		if(horz != null)
		{
			horzAlignment = horz;
		}
		if(vert != null)
		{
			vertAlignment = vert;
		}
		if(size != null)
		{
			// The local Integer named size shadows the field, so the field must be written through
			// this.
			this.size = size;
		}		

	}

	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IAuxiliaryProperties#storeAuxiliaryProperties(org.eclipse.ui.IMemento)
	 */
	public void storeAuxiliaryProperties(IMemento memento) {
		memento.putInteger("horz",horzAlignment);
		memento.putInteger("vert",vertAlignment);
		memento.putInteger("size",size);
	}

	@Override
	public boolean equals(Object ls)
	{
		if(ls instanceof DefaultLayoutStrategy)
		{
			// The cast picks the typed overload. A null argument fails instanceof and yields
			// false.
			return equals( (DefaultLayoutStrategy)ls );
		}
		return false;
	}
	
	public boolean equals(DefaultLayoutStrategy ls)
	{
		if(ls.size == size && ls.horzAlignment == horzAlignment 
				&& ls.vertAlignment == vertAlignment)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Combines the same three fields that equals compares. For example, FIT_TO_PAGE_STRATEGY
		// (2, 2, 4) gives (2*31 + 2)*31 + 4 = 1988.
		return (horzAlignment * 31 + vertAlignment) * 31 + size;
	}
	
	public String toString()
	{
		return horzAlignment + ", " + vertAlignment + ", " + size;
	}
}
