package com.belravan.fonts.en_US;

import com.belravan.display.Font;
import com.belravan.display.FontImpl;
import com.belravan.display.spi.FontFactory;

/**
 * Implementation of the font factory
 * 
 */
public class FontFactoryImpl extends FontFactory {

	/**
	 * Default font.
	 */
	static final FontImpl DEFAULT_FONT = new FontImpl(0, 0, 0);

	/**
	 * Constructor
	 */
	public FontFactoryImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belravan.display.spi.FontFactory#createFont(int, int, int)
	 */
	@Override
	public Font createFont(int face, int style, int size) {
		return new FontImpl(face, style, size);
	}

	@Override
	public Font getFont(String faceName, int style, int size) {
		// The face is always 0. faceName is passed on to FontImpl but never chosen as a face
		// index.
		int face = 0;
		FontFactory.validate(face, style, size);
		FontImpl f = new FontImpl(face, style, size, faceName);
		if (f.getSystemFont() == null) {
			// fall back to standard
			if (style == 0 && size == 0) {
				// This is a shared instance, so every style 0, size 0 request without a system
				// font gets the same object.
				return DEFAULT_FONT;
			} else {
				// custom style
				return createFont(face, style, size);
			}
		} else {
			return f;
		}
	}
}
