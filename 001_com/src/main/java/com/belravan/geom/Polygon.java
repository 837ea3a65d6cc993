package com.belravan.geom;

/**
 * The class defines a polygon by an array of vertices
 *
 */
public class Polygon extends Shape
{
	/**
	 * Default constructor.
	 */
	public Polygon()
	{
		// The vertex array stays null until setXY or setVertexArray fills it.
		super(SHAPE_POLYGON);
	}

	/**
	 * Constructor.
	 * 
	 * It initializes vertex array for storing vertices pairs in form of 
	 * 					x0 y0
	 * 					x1 y1
	 *					...
	 *					xn yn
	 * 
	 * @param n 	number of vertices
	 */
	public Polygon(int n)
	{
		super(SHAPE_POLYGON);
		// One int per vertex, each holding a packed x-y pair, all (0,0) at first.
		vertex = new int[n];
	}

	/**
	 * Construct a polygon shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing x-y coordinate pairs of the vertices.
	 */
	public Polygon(int[] v)
	{
		super(SHAPE_POLYGON);

		setXY(v);
	}


	/**
	 * Convert the polygon to a string.
	 * 
	 * @return  a string representation of the <code>Polygon</code> object.
	 */
	public String toString()
	{
		return "Polygon[" + super.toString() + ']';
	}

}
