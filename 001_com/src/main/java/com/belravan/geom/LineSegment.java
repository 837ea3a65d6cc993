package com.belravan.geom;

/**
 * The class defines a 2-dmensional line segment by defining the end points.
 *
 */
public class LineSegment extends Shape
{
	/**
	 * Default constructor.
	 */
	public LineSegment()
	{
		super(SHAPE_LINESEGMENT);
		vertex = new int[2];
	}
	
	/**
	 * Construct a line shape with the given parameters, in units of pixels.
	 * 
	 * @param  x	the x-coordinate of the Line's start point
	 * @param  y	the y-coordinate of the Line's start point
	 * @param  width	the Line's width
	 * @param  height	the Line's height
	 */
	public LineSegment(int x, int y, int width, int height)
	{
		this();
		setX(0,x);
		setY(0,y);
		// There is no sign check, so the end may lie left of or above the start. (10,10,-5,0) ends
		// at x 5 and getWidth returns -5.
		setX(1,x+width);
		setY(1,y+height);
	}

	/**
	 * Construct a line shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing the x and y coordinates of the start and end point.
	 */
	public LineSegment(int[] v)
	{
		super(SHAPE_LINESEGMENT);

		setXY(v);
	}
	
	/**
	 * Get the x-coordinate of the lower-left point of the line's bounding box.
	 * 
	 * @return  the x-coordinate of the lower-left point of the line's bounding box.
	 */
	public int getX()
	{
		// Returns endpoint 0 as stored, which is the smaller x only when the width is
		// non-negative.
		return getX(0);
	}

	/**
	 * Get the y-coordinate of the lower-left point of the line's bounding box.
	 * 
	 * @return  the y-coordinate of the lower-left point of the line's bounding box.
	 */
	public int getY()
	{
		return getY(0);
	}

	/**
	 * Get the width of the line's bounding box.
	 * 
	 * @return  the width of the line's bounding box.
	 */
	public int getWidth()
	{
		return getX(1) - getX(0);
	}

	/**
	 * Get the height of the line's bounding box.
	 * 
	 * @return  the height of the line's bounding box.
	 */
	public int getHeight()
	{
		return getY(1) - getY(0);
	}

	/**
	 * Set the x-coordinate of the endpoint #0 of the line's bounding box.
	 * 
	 * @param  x	the x-coordinate of the endpoint #0 of the line's bounding box.
	 */
	public void setX(int x)
	{
		// Moves the start only. The end stays put, so width and height change.
		setX(0,x);
	}

	/**
	 * Set the y-coordinate of the endpoint #0 of the line's bounding box.
	 * 
	 * @param  y	the y-coordinate of the endpoint #0 of the line's bounding box.
	 */
	public void setY(int y)
	{
		setY(0,y);
	}

	/**
	 * Set the width of the line's bounding box.
	 * 
	 * @param  width	the width of the line's bounding box.
	 */
	public void setWidth(int width)
	{
		// Negative widths are accepted and put the end before the start.
		setX(1,getX(0)+width);
	}

	/**
	 * Set the height of the line's bounding box.
	 * 
	 * @param  height	the height of the line's bounding box.
	 */
	public void setHeight(int height)
	{
		setY(1,getY(0)+height);
	}

	/**
	 * Convert the line to a string.
	 * 
	 * @return  a string representation of the <code>Line</code> object.
	 */
	public String toString()
	{
		return "Line[" + super.toString() + ']';
	}

}
