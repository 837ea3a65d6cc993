/*
 * Declares how callers obtain fonts from FontData, derive bold, italic or style-and-height
 * variants of an existing font, and release them singly or all together.
 */
package com.belravan.papertool.api;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * An <b>internal</b> interface used for managing <code>Font</code> objects
 *
 */
public interface IFontManager {

	public Font getFont(FontData mrd);

	public Font getBold(final Font f);

	public Font getItalic(final Font f);

	public Font getVariant(final Font f, final int style, final int percentHeight);

	public void dispose();

	public void dispose(FontData fd);
}
