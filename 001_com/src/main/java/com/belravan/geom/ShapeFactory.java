package com.belravan.geom;

/**
 * Factory class that creates Shape instances from a shape type
 * and a vertex array.
 *
 */
public class ShapeFactory
{
	/* Make the constructor private to prevent instantiation */
	private ShapeFactory() {
	}
	
	/**
	 * Get vector object type
	 * 
	 * @return	Vector object type
	 */
	public static int getType(Shape shape)
	{
		return shape.getType();
	}
	
	/**
	 * Get vector object's vertex array
	 * 
	 * @return	Vector object's vertex array
	 */
	public static int[] getVertexArray(Shape shape)
	{
		// Returns the live array, so writes to it change the shape.
		return shape.vertex;
	}
	
	/**
	 * Get instance of a shape type
	 * 
	 * @return	Instance of the shape type, or null for an unsupported type
	 */
	public static Shape getInstance(int type, int[] vertices)
	{
		Shape s;
		
		// SHAPE_COMPOSITE and unknown codes yield null, so callers must check the result.
		switch (type) {
			case Shape.SHAPE_COMPOSITE:
				return null;
			case Shape.SHAPE_STROKE:
				s = new Stroke();
				break;
			case Shape.SHAPE_POINT:
				s = new Point();
				break;
			case Shape.SHAPE_POLYLINE:
				s = new PolyLine();
				break;
			case Shape.SHAPE_POLYGON:
				s = new Polygon();
				break;
			case Shape.SHAPE_LINESEGMENT:
				s = new LineSegment();
				break;
			case Shape.SHAPE_RECTANGLE:
				s = new Rectangle();
				break;
			case Shape.SHAPE_ELLIPSE:
				s = new Ellipse();
				break;
			default:
				return null;
		}
			
		// The array is adopted as is. It is not copied or length-checked, and it may be null.
		s.setVertexArray(vertices);
		return s;
	}
}
