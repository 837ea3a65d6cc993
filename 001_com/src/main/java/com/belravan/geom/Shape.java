package com.belravan.geom;

import com.belravan.hardware.GeomNative;

abstract public class Shape
{
	// Shape types.  
	protected static final int SHAPE_POINT = 0;
	protected static final int SHAPE_LINESEGMENT = 1;
	protected static final int SHAPE_RECTANGLE = 2;
	protected static final int SHAPE_ELLIPSE = 3;
	protected static final int SHAPE_POLYGON = 4;
	protected static final int SHAPE_POLYLINE = 5;
	protected static final int SHAPE_STROKE = 6;
	protected static final int SHAPE_COMPOSITE = 7;
	
	// Coordinate values should be within this range
	public static final int COORD_MIN = 0;
	/**
	 * This range matches the 16-bit packing in vertex. Values outside it wrap, so -1 reads back as
	 * 65535.
	 */
	public static final int COORD_MAX = 0xffff;
	
	//Intersect returned values. See intersectsWith method
	/** Two objects don't intersect */
	public static final int INTERSECT_EXTERNAL = 0; // Shapes have no intersection area
	/** Intersection occurs inside the first object */
	public static final int INTERSECT_INTERNAL1 = 1; // Second shape inside first
	/** Intersection occurs inside the second object */
	public static final int INTERSECT_INTERNAL2 = 2; // First shape inside second
	public static final int INTERSECT_CLIP = 3; 	 // Shapes intersect into third area		

	/**
	 * For example, x 3 and y 5 are stored as 0x00050003.
	 */
	protected int[] vertex; // x and y values of shape points, packed as x | y<<16
	

	protected final int type;

	/**
	 * Constructor, only called from subclass constructors
	 */
	protected Shape(int type){
		this.type = type;
	}
	
	/**
	 * Determine if this shape intersects with another shape.
	 * @param shape
	 * @return    -  zero if two objects have no intersection
	 * | INTERSECT_INTERNAL1 if intersection area occurs inside this shape
	 * or INTERSECT_INTERNAL2 if intersection area occurs  inside other shape
	 * or INTERSECT_CLIP if objects intersect each other clip the third area
	 */
	public int intersectsWith(Shape shape)
	{
		// Both vertex arrays and type codes are passed to native code as they are, and the result
		// is one of the INTERSECT_ constants.
		return GeomNative.intersectsWith0(vertex, getType(), shape.vertex, shape.getType());
	}
	
	/**
	 * Determine the size of this shape.
	 * 
	 * @return	the size computed by the native geometry code
	 */
	public int getSize()
	{
		return GeomNative.getSize0(vertex, getType());
	}

	/**
	 * Get the number of vertices in a shape.
	 * 
	 * @return the number of vertices
	 */
	public int getNumberofVertices()
	{
		return vertex.length;
	}

	/**
	 * Same result as getNumberofVertices.
	 */
	public int getNumberOfVertices()
	{
		return vertex.length;
	}
	
	/**
	 * Retrieves the x-coordinate from the i-th vertex
	 * 
	 * @param i vertex index
	 * @return the x-coordinate from a i-th vertex.
	 */
	public int getX(int i)
	{
		return vertex[i] & 0xffff;
	}

	/**
	 * Retrieves the y-coordinate from the i-th vertex
	 * 
	 * @param i vertex index
	 * @return the y-coordinate from a i-th vertex.
	 */
	public int getY(int i)
	{
		// The shift binds tighter than the mask. The mask drops sign extension, so y values of
		// 0x8000 and up read back positive.
		return vertex[i]>>16 & 0xffff;
	}

	public int[] getXY()
	{
		int n = getNumberofVertices();
		// The output is flat (x0, y0, x1, y1, ...), the same layout setXY(int[]) takes.
		int[] xy = new int[n*2];
		
		for (int i=n; --i>=0;) {
			final int twoI = i<<1;
			xy[twoI] = getX(i);
			xy[twoI+1] = getY(i);
		}
		return xy;
	}
	
	/**
	 * Sets the x-coordinate from the i-th vertex.
	 * 
	 * @param i vertex index
	 * @param x 		the x-coordinate value to update.
	 */
	public void setX(int i, int x)
	{
		// Keeps the y half and stores only the low 16 bits of x.
		vertex[i] = (vertex[i] & 0xffff0000) | (x & 0xffff);
	}

	/**
	 * Sets the y-coordinate from the i-th vertex.
	 * 
	 * @param i vertex index
	 * @param y			the y-coordinate value to update.
	 */
	public void setY(int i, int y)
	{
		// y<<16 drops the upper 16 bits of y, so no mask is needed.
		vertex[i] = (vertex[i] & 0xffff) | (y<<16);
	}

	/**
	 * Sets the x and y coordinates from the i-th vertex to their respective values.
	 * 
	 * @param i vertex index
	 * @param x 		the x-coordinate value to update.
	 * @param y			the y-coordinate value to update.
	 */
	public void setXY(int i, int x, int y)
	{
		vertex[i] = (x & 0xffff) | (y<<16);
	}

	/**
	 * Sets all vertices from an array of x-y coordinate pairs.
	 * 
	 * @param v array containing the x and y coordinate values to update.
	 */
	public void setXY(int[] v)
	{
		if (v.length % 2 != 0)
			throw new IllegalArgumentException("X-Y array must have even number of elements");
		// For example, 6 ints give 3 vertices.
		int n = v.length>>1;
		
		// When the count matches, the existing array is reused and overwritten, including one
		// handed in through setVertexArray.
		if (vertex == null || vertex.length != n) // Allocate vertices only if needed
			vertex = new int[n];
		
		for (int i=n; --i>=0;) {
			final int twoI = i<<1;
			vertex[i] = (v[twoI] & 0xffff) | (v[twoI+1]<<16);
		}
	}

	/**
	 * Set whole vertex array to provided array of vertices
	 * 
	 * @param v 		vertices array.
	 */
	public void setVertexArray(int[] v)
	{
		// Adopts v without copying, so later writes through either reference affect both. The
		// length is not checked against the shape type.
		vertex = v;
	}

	/**
	 * Get shape type
	 * 
	 * @return	shape type
	 */
	protected final int getType()
	{
		return type;
	}

	/**
	 * Retrieves the rectangle representing the bounding box of the shape.
	 * @return Rectangle representing the bounding box of the shape
	 */
	public Rectangle getBoundingBox() {
		// An empty shape yields (0,0)-(0,0).
		Rectangle bb = new Rectangle();
		
		int n = getNumberofVertices();

		if (n > 0) {
			int minX, maxX, minY, maxY;

			minX = maxX = getX(0);
			minY = maxY = getY(0);
			// Vertex 0 seeds the extremes, so the loop runs from n-1 down to 1.
			for (int i = n; --i>0;) {
				final int x=getX(i);
				final int y = getY(i);
				if (x < minX)
					minX = x;
				else if (x > maxX)
					maxX = x;
				if (y < minY)
					minY = y;
				else if (y > maxY)
					maxY = y;
			}
			bb.setX(0,minX);
			bb.setY(0,minY);
			bb.setX(1,maxX);
			bb.setY(1,maxY);
		}
		
		return bb;
	}

	/**
	 * Get union between two shapes.
	 * The union is identified by the rectangle aligned with X,Y axis that encloses the two shapes.
	 * 
	 * @param a			A <code>Shape</code>
	 * @param b			A <code>Shape</code>
	 * @return			Rectangle that encloses the two shapes on X,Y axis
	 */
	public static Rectangle getUnion(Shape a, Shape b) {
		// Works on bounding boxes, so any two shape types can be combined. Neither argument may be
		// null.
		Rectangle bbA = a.getBoundingBox();
		Rectangle bbB = b.getBoundingBox();
		Rectangle bb = new Rectangle();

		bb.setX(0,Math.min(bbA.getX(0), bbB.getX(0)));
		bb.setY(0,Math.min(bbA.getY(0), bbB.getY(0)));
		bb.setX(1,Math.max(bbA.getX(1), bbB.getX(1)));
		bb.setY(1,Math.max(bbA.getY(1), bbB.getY(1)));

		return bb;
	}

	/**
	 * Convert the shape into a string.
	 * This will output only the vertex data and not the shape type info.
	 * @return	string object that represents this shape's data 
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		final int n = getNumberofVertices();
		// The output looks like (1,2)-(3,4), and an empty shape gives an empty string.
		for (int i=0; i<n; i++) {
			if (i > 0)
				buf.append('-');
			buf.append('(').append(getX(i)).append(',').append(getY(i)).append(')');
		}
		return buf.toString();
	}
	
	/**
	 * Determines whether or not this <code>Shape</code> contains the point
	 * at the specified location <code>x</code>,<code>y</code>.
	 * @param x the specified X coordinate
	 * @param y the specified Y coordinate
	 * @return  <code>true</code> if the point (<code>x</code>,<code>y</code>) is inside this
	 *          <code>Shape</code>;
	 * 			<code>false</code> otherwise.
	 */
	public boolean contains(int x, int y)
	{
		// True only for an INTERSECT_INTERNAL1 result with this shape first and the point second.
		// Rectangle overrides this with its own inclusive test.
		return INTERSECT_INTERNAL1 == intersectsWith(new Point(x,y));
	}

	
}
