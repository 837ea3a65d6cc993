package com.belravan.geom;

/**
 * The BoundsStrategy interface defines the methods needed to implement a
 * strategy for computing the bounds of a Page.
 *
 */
public interface BoundsStrategy {
	/**
	 * Recalculate the bounds for the page by adding a shape. Once all shapes
	 * have been added, use <code>getBounds()</code> to return the bounds.
	 *
	 * @param shape
	 * @see #getBounds()
	 */
	abstract public void addShape(Shape shape);

	/**
	 * Reset the bounds calculator.
	 */
	abstract public void resetBounds();

	/**
	 * Return a shape that corresponds to the Page's bounds. If <code>addShape</code>
	 * has not been called yet, this method will return an empty shape.
	 *
	 * @return shape that corresponds to the page bounds.
	 */
	abstract public Shape getBounds();
}
