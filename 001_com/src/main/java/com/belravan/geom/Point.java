package com.belravan.geom;

/**
 * This class defines a point representing a location in (x, y) coordinate in pixel space.
 * 
 *
 */
public class Point extends Shape
{
    /**
	 * Default constructor.
	 */
	public Point()
	{
		super(SHAPE_POINT);
		// One vertex, (0,0) until set.
		vertex = new int[1];
	}
	
    /**
     * Constructs and initializes a Point with the specified 
     * coordinates of pixels.
     * @param x the X coordinate of the newly constructed Point
     * @param y the Y coordinate of the newly constructed Point
     */
    public Point(int x, int y) {
    	this();
        this.setX(0,x); this.setY(0, y);
    }
    
	/**
	 * Construct a point shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing the x and y coordinates of the point.
	 */
	protected Point(int[] v)
	{
		super(SHAPE_POINT);

		// Accepts any even-length array, so it can hold more than one vertex. getX and getY read
		// only the first.
		setXY(v);
	}


    /**
     * Get the x-coordinate
     *
     * @return the x-coordinate
     */
    public int getX() {
		return getX(0);
	}
	/**
     * Get the y-coordinate
     *
     * @return the y-coordinate
     */
    public int getY() {
        return getY(0);
    }

	/**
	 * Set the x-coordinate
	 * 
	 * @param  x the x-coordinate
	 */
	public void setX(int x) {
		setX(0,x);
	}

	/**
	 * Set the y-coordinate
	 * 
	 * @param  y the y-coordinate
	 */
	public void setY(int y) {
		setY(0,y);
	}
    /**
     * Compute the distance in pixels between this point and the specified point.
     * 
     * @param  x the x-coordinate
	 * @param  y the y-coordinate
	 * @return the distance between the points in the pixel space
     */
    public int getDistance(int x, int y) {
		int w = getX() - x;
		int h = getY() - y;
		// The result is truncated toward zero. From (0,0), (3,4) gives 5 and (1,1) gives 1.
		return (int)(Math.sqrt(w * w + h * h));
	}

	/**
	 * Convert the point to a string.
	 * 
	 * @return  a string representation of the <code>Point</code> object.
	 */
	public String toString()
	{
		return "Point[" + super.toString() + ']';
	}

}
