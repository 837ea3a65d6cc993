package com.belravan.geom;

/**
 * The class defines a polyline by an array of vertices
 *
 */
public class PolyLine extends Shape
{

	/**
	 * Default constructor.
	 */
	public PolyLine()
	{
		// The vertex array stays null until setXY or setVertexArray fills it.
		super(SHAPE_POLYLINE);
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
	public PolyLine(int n)
	{
		super(SHAPE_POLYLINE);
		// One int per vertex, each holding a packed x-y pair, all (0,0) at first.
		vertex = new int[n];
	}

	/**
	 * Construct a polyline shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing x-y coordinate pairs of the vertices.
	 */
	public PolyLine(int[] v)
	{
		super(SHAPE_POLYLINE);

		setXY(v);
	}
	/**
	 * Convert the polyline to a string.
	 * 
	 * @return  a string representation of the <code>Polyline</code> object.
	 */
	public String toString()
	{
		return "Polyline[" + super.toString() + ']';
	}

}
