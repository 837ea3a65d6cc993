/*
 * Wraps a face, style and size font description around a SystemFont looked up by those values, and
 * measures and draws text through DisplayNative using that system font's index. Height and index
 * are fetched lazily and cached after the first lookup that succeeds.
 */
package com.belravan.display;

import com.belravan.hardware.DisplayNative;

public class FontImpl extends Font implements TextRenderer
{
	private static final String[] FACE_NAMES = { "Arial", "Arial", "Arial" };
	
	static final Font DEFAULT_FONT = new FontImpl(0,0,0);
	private int baseline;
	private int height;

	public SystemFont getSystemFont() {
		return SystemFont.getSystemFont(faceName, style, size);
	}
	
	public FontImpl(int face, int style, int size)
	{
		// the bits above bit 5 of face select the face name
		this(face, style, size, FACE_NAMES[face>>6]);
	}

	public FontImpl(int face, int style, int size, String faceName) {
		super(face, style, size, faceName);
	}
    	
	/**
	 * Zero means not yet known; if no system font matches, height stays 0 and the lookup is
	 * retried on the next call.
	 */
	public int getHeight() {
		if(height == 0) {
			SystemFont f = this.getSystemFont();
			if ( f != null ) {
				height = f.getHeight();
			}
		}
		return height;
	}

	/**
	 * -1 marks an unresolved index, and it is what the native calls receive while no system font
	 * matches.
	 */
	int index = -1;
	int getSystemFontIndex() {
		if(index == -1) {
			// the system font may be null
			SystemFont font = this.getSystemFont();
			if ( font != null ) {
				index = font.getIndex();
			}
		}
		return index;
	}
	
	public int getBaselinePosition() {
		return this.baseline;
	}
	
	public int charWidth(char ch) {
		return DisplayNative.nativeCharWidth(getSystemFontIndex(), ch);
	}

	public int stringWidth(String string) {
		return DisplayNative.nativeStringWidth(getSystemFontIndex(), string);
	}

	public TextRenderer getRenderer() {
		return this;
	}

	public void render(Graphics g, String text, int offset, int len, int x, int y) {
    	DisplayNative.bltTxt(this.getSystemFontIndex(), g, text, offset, len, x, y, g.getBrushColor());
	}
}
