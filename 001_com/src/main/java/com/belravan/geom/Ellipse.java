package com.belravan.geom;

/**
 * The class defines a 2-dmensional ellipse by defining the bounding box.
 *
 */
public class Ellipse extends Shape
{
	/**
	 * Default constructor.
	 */
	public Ellipse()
	{
		super(SHAPE_ELLIPSE);
		// Two corners, both (0,0) until set.
		vertex = new int[2];
	}

	/**
	 * Construct a ellipse shape with the given parameters, in units of pixels.
	 * 
	 * <p>An <code>IllegalArgumentException</code> is thrown if a potential negative width or
	 * height is supplied.
	 * 
	 * @param  x	the x-coordinate of the ellipse's bounding box corner
	 * @param  y	the y-coordinate of the ellipse's bounding box corner
	 * @param  width	the ellipse's width
	 * @param  height	the ellipse's height
	 * 
	 * @throws IllegalArgumentException
	 *			   thrown if either of the supplied width or height values
	 *			   is negative
	 */
	public Ellipse(int x, int y, int width, int height)
	{
		this();

		// Checked before any corner is written.
		if (width < 0)
			throw new IllegalArgumentException("Negative width: " + width);

		if (height < 0)
			throw new IllegalArgumentException("Negative height: " + height);

		setX(0,x);
		setY(0,y);
		// Corner 1 is stored as corner 0 plus the size, wrapped to 16 bits. x 65530 with width 10
		// stores 4, so getWidth returns -65526.
		setX(1,x+width);
		setY(1,y+height);
	}

	/**
	 * Construct an ellipse shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing the x and y coordinates of the lower-left and 
	 *			  top-right point of the bounding box.
	 */
	public Ellipse(int[] v)
	{
		super(SHAPE_ELLIPSE);

		// Accepts any even-length array. Two x-y pairs give the two corners, and the pair count is
		// not checked.
		setXY(v);
	}
	
	/**
	 * Get the x-coordinate of the lower-left point of the ellipse's bounding box.
	 * 
	 * @return  the x-coordinate of the lower-left point of the ellipse's bounding box.
	 */
	public int getX()
	{
		return getX(0);
	}

	/**
	 * Get the y-coordinate of the lower-left point of the ellipse's bounding box.
	 * 
	 * @return  the y-coordinate of the lower-left point of the ellipse's bounding box.
	 */
	public int getY()
	{
		return getY(0);
	}

	/**
	 * Get the width of the ellipse's bounding box.
	 * 
	 * @return  the width of the ellipse's bounding box.
	 */
	public int getWidth()
	{
		// The width is not stored; it is derived from the two corners.
		return getX(1) - getX(0);
	}

	/**
	 * Get the height of the ellipse's bounding box.
	 * 
	 * @return  the height of the ellipse's bounding box.
	 */
	public int getHeight()
	{
		return getY(1) - getY(0);
	}

	/**
	 * Set the x-coordinate of the lower-left point of the ellipse's bounding box.
	 * 
	 * @param  x	the x-coordinate of the lower-left point of the ellipse's bounding box.
	 */
	public void setX(int x)
	{
		// Moves corner 0 only, so the width changes. With corners at 10 and 30, setX(20) leaves a
		// width of 10.
		setX(0,x);
	}

	/**
	 * Set the y-coordinate of the lower-left point of the ellipse's bounding box.
	 * 
	 * @param  y	the y-coordinate of the lower-left point of the ellipse's bounding box.
	 */
	public void setY(int y)
	{
		setY(0,y);
	}

	/**
	 * Set the width of the ellipse's bounding box.
	 * 
	 * @param  width	the width of the ellipse's bounding box.
	 */
	public void setWidth(int width)
	{

		if (width < 0)
		{
			throw new IllegalArgumentException("Negative width: " + width);
		}

		// Measured from the current corner 0, so set the position before the width.
		setX(1,getX(0)+width);
	}

	/**
	 * Set the height of the ellipse's bounding box.
	 * 
	 * @param  height	the height of the ellipse's bounding box.
	 */
	public void setHeight(int height)
	{

		if (height < 0)
		{
			throw new IllegalArgumentException("Negative height: " + height);
		}

		setY(1,getY(0)+height);
	}

	/**
	 * Convert the ellipse to a string.
	 * 
	 * @return  a string representation of the <code>Ellipse</code> object.
	 */
	public String toString()
	{
		return "Ellipse[" + super.toString() + ']';
	}

}
