package com.belravan.papertool.api;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * An interface used for managing <code>Color</code> objects
 *
 */
public interface IColorManager {

	/**
	 * Gets a <code>Color</code> object based on the
	 * given <code>RGB</code> object.  If the color
	 * does not exist, one should be created.
	 *
	 * @param rgb The rgb color data
	 * @return The corresponding <code>Color</code> instance
	 */
	public Color getColor(RGB rgb);


	/**
	 * Disposes of a <code>Color</code> object for the
	 * particular <code>RGB</code> object.  Only used for
	 * managing color objects that are used sparingly
	 *
	 * @param rgb The RGB color data
	 */
	public void disposeColor(RGB rgb);


	/**
	 * Disposes of all <code>Colors</code> created by the <code>IColorManager</code>
	 */
	public void dispose();


	/**
	 * Creates a lighter <code>Color</code> based on the <code>Color</code>.  If the
	 * <code>Color</code> already exists, it is returned.
	 *
	 * @param c The base <code>Color</code>
	 * @return The lighter <code>Color</code>
	 */
	public Color lighter(Color c);


	/**
	 * Creates a darker <code>Color</code> based on the <code>Color</code>.  If the
	 * <code>Color</code> already exists, it is returned.
	 *
	 * @param c The base <code>Color</code>
	 * @return The darker <code>Color</code>
	 */
	public Color darker(Color c);

	/**
	 * Blends base with mixWith using the two weights, which set how much of each goes into the
	 * result.
	 */
	public Color mix(Color base, int baseWeight, RGB mixWith, int mixWeight);

	/**
	 * Blends with no weights given, so how the two are split is left to the implementation.
	 */
	public Color mix(Color base, RGB mixWith);
}
