package com.belravan.hardware;

public class GeomNative
{

	/**
	 * rectA is dependent on rectB from a position in int array
	 * @return Shape.IN, Shape.OUT, Shape.INTERSECTS
	 */
	public static native int intersectsWith0(int[] rectABounds, int offsetA, int[] rectBBounds, int offsetB);

	/**
	 * Bounds are read from the array starting at offset, as in intersectsWith0, so one array can
	 * hold several rectangles.
	 */
	public static native int getSize0(int[] rectBounds, int offset);
	
	
}
