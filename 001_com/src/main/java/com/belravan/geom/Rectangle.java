package com.belravan.geom;

/**
 * The class defines a 2-dmensional rectangle coordinate by defining the bounding box.
 *
 */
public class Rectangle extends Shape
{
	/**
	 * Default constructor.
	 */
	public Rectangle()
	{
		super(SHAPE_RECTANGLE);
		vertex = new int[2];
	}

	/**
	 * Construct a rectangle shape with the given parameters, in units of pixels.
	 * 
	 * <p>An <code>IllegalArgumentException</code> is thrown if a potential negative width or
	 * height is supplied.
	 * 
	 * @param  x	the x-coordinate of the Rectangle's top-left corner
	 * @param  y	the y-coordinate of the Rectangle's top-left corner
	 * @param  width	the Rectangle's width
	 * @param  height	the Rectangle's height
	 * 
	 * @throws IllegalArgumentException
	 *			   thrown if either of the supplied width or height values
	 *			   is negative
	 */
	public Rectangle(int x, int y, int width, int height)
	{
		this();

		if (width < 0)
			throw new IllegalArgumentException("Negative width: " + width);

		if (height < 0)
			throw new IllegalArgumentException("Negative height: " + height);

		setX(0,x);
		setY(0,y);
		// Corner 1 is corner 0 plus the size. The sign checks above keep corner 0 at or below
		// corner 1 unless the sum passes 0xffff.
		setX(1,x+width);
		setY(1,y+height);
	}

	/**
	 * Construct a rectangle shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing the x and y coordinates of the lower-left and 
	 *			  top-right point of the bounding box.
	 */
	public Rectangle(int[] v)
	{
		super(SHAPE_RECTANGLE);

		// The corner order is taken as given, while contains and union treat corner 0 as the
		// minimum.
		setXY(v);
	}
	
	/**
	 * Get the x-coordinate of the lower-left point of the rectangle's bounding box.
	 * 
	 * @return  the x-coordinate of the lower-left point of the rectangle's bounding box.
	 */
	public int getX()
	{
		return getX(0);
	}

	/**
	 * Get the y-coordinate of the lower-left point of the rectangle's bounding box.
	 * 
	 * @return  the y-coordinate of the lower-left point of the rectangle's bounding box.
	 */
	public int getY()
	{
		return getY(0);
	}

	/**
	 * Get the width of the rectangle's bounding box.
	 * 
	 * @return  the width of the rectangle's bounding box.
	 */
	public int getWidth()
	{
		return getX(1) - getX(0);
	}

	/**
	 * Get the height of the rectangle's bounding box.
	 * 
	 * @return  the height of the rectangle's bounding box.
	 */
	public int getHeight()
	{
		return getY(1) - getY(0);
	}

	/**
	 * Set the x-coordinate of the lower-left point of the rectangle's bounding box.
	 * 
	 * @param  x	the x-coordinate of the lower-left point of the rectangle's bounding box.
	 */
	public void setX(int x)
	{
		setX(0,x);
	}

	/**
	 * Set the y-coordinate of the lower-left point of the rectangle's bounding box.
	 * 
	 * @param  y	the y-coordinate of the lower-left point of the rectangle's bounding box.
	 */
	public void setY(int y)
	{
		setY(0,y);
	}

	/**
	 * Set the width of the rectangle's bounding box.
	 * 
	 * @param  width	the width of the rectangle's bounding box.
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
	 * Set the height of the rectangle's bounding box.
	 * 
	 * @param  height	the height of the rectangle's bounding box.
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
	 * Determines whether or not this <code>Rectangle</code> contains
	 * the point at the specified location <code>x</code>,<code>y</code>.
	 * @param x the specified X coordinate
	 * @param y the specified Y coordinate
	 * @return  <code>true</code> if the point (<code>x</code>,<code>y</code>) is inside this
	 *          <code>Rectangle</code>;
	 * 			<code>false</code> otherwise.
	 */
	public boolean contains(int x, int y)
	{
		boolean result = false;
		final int x0 = getX(0), y0 = getY(0), x1=getX(1), y1=getY(1);
		
		// Edges count as inside. A rectangle at (0,0) of size 10 contains both (0,0) and (10,10).
		result = (x0 <= x) && (x <= x1) && (y0 <= y) && (y <= y1);
		
		return result;
	}

	/**
     * Returns a new <code>Rectangle</code> that
     * represents the union of <code>this</code> and <code>r</code>.
     * @param r   the specified Rectangle
     * @return    the smallest <code>Rectangle</code> containing both the specified
	 * <code>Rectangle</code> and this <code>Rectangle</code>.
     */
    public Rectangle union(Rectangle r) {
		// Reads r's stored corners directly, so r must not be null.
		Rectangle u = new Rectangle();

		// For example, (0,0)-(10,10) and (5,5)-(20,8) give (0,0)-(20,10).
		u.setX(0,Math.min(getX(0), r.getX(0)));
		u.setY(0,Math.min(getY(0), r.getY(0)));
		u.setX(1,Math.max(getX(1), r.getX(1)));
		u.setY(1,Math.max(getY(1), r.getY(1)));

		return u;
	}

	/**
	 * Compare two rectangles if they represent same spatial location
	 * 
	 * @return	returns <code>true</code> only if the two rectangles have same coordinates
	 * 			<code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Rectangle)
		{
			Rectangle that = (Rectangle)obj;
			// Each int packs one corner's x and y, so two comparisons cover all four coordinates.
			// Only a Rectangle with exactly two vertices can match.
			return that.vertex != null && that.vertex.length == 2 &&
				that.vertex[0] == this.vertex[0] && that.vertex[1] == this.vertex[1];
		}
		return false;
	}

	/**
	 * Convert the rectangle to a string.
	 * 
	 * @return  a string representation of the <code>Rectangle</code> object.
	 */
	public String toString()
	{
		return "Rect[" + super.toString() + ']';
	}

}
