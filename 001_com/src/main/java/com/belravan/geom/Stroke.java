package com.belravan.geom;

/**
 * The class defines a pen stroke by an array of vertices
 */
public class Stroke extends Shape
{
	/**
	 * Default constructor.
	 */
	public Stroke()
	{
		super(SHAPE_STROKE);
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
	public Stroke(int n)
	{
		super(SHAPE_STROKE);
		// One int per vertex, each holding a packed x-y pair.
		vertex = new int[n];
	}
	
	/**
	 * Construct a stroke shape from the supplied array of x and y coordinates.
	 * 
	 * @param  v  array containing x-y coordinate pairs of the vertices.
	 */
	public Stroke(int[] v)
	{
		super(SHAPE_STROKE);

		setXY(v);
	}
	
	/**
	 * Calculate the time when a coordinate is inserted based on
	 * the coordinate index within the stroke.
	 * 
	 * @param startTime The timestamp of the first point in the stroke
	 * @param index The index in the stroke of the coordinate to calculate the timestamp for.
	 * 
	 * @return The calculated absolute timestamp for the point in question, in milliseconds.
	 */
	public static long getCoordinateTime(long startTime, int index) 
	{
		// Roughly 13.33 ms per coordinate
		return startTime + 13*index + index/3;
	}
	
	/**
	 * Calculate the time of a coordinate by counting back from the end of the stroke.
	 * 
	 * @param endTime The time that the pen stroke ended
	 * @param index The index in the stroke of the coordinate to calculate the timestamp for.
	 * 
	 * @return The calculated timestamp for the point in question.
	 */
	public long getRelativeCoordinateTime(long endTime, int index)
	{
		// Counts back so the last vertex maps to endTime. With 10 vertices, index 9 gives endTime,
		// and index 0 gives invIndex -9, which is endTime - 120 (-117 plus -9/3).
		int invIndex = 1 + index - getNumberofVertices();
		return getCoordinateTime(endTime, invIndex);
	}
	
	/**
	 * Calculate the time when the tail of a stroke would be ended.
	 *  
	 * @param startTime The timestamp of the start of this stroke
	 * 
	 * @return The calculated timestamp for the end of the stroke, in milliseconds.
	 */
	public long getEndTime(long startTime)
	{
		// This is the time at index n, one step past the last vertex. With 4 vertices it gives
		// startTime + 53, while vertex 3 is at startTime + 40.
		return getCoordinateTime(startTime, getNumberofVertices());
	}	

	/**
	 * Convert the stroke to a string.
	 * 
	 * @return  a string representation of the <code>Stroke</code> object.
	 */
	public String toString()
	{
		return "Stroke[" + super.toString() + ']';
	}

}
