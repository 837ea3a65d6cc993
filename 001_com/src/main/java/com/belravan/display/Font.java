package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.spi.FontFactory;
import com.belravan.fonts.en_US.FontFactoryImpl;
import com.belravan.i18n.Locale;
import com.belravan.isolate.IsolateCommon;

import java.util.Hashtable;

/**
 * @see javax.microedition.lcdui.Font
 * Font is an abstract class that can be derived to provide font information for specific languages.<br>
 * Subclasses are instantiated in respective locale specific classes derived from FontFactory class.<br>
 * <br>
 * * A font is not a <em>resource</em> or a file.  It is the way in which text
 * and characters appear when rendered.  A <code>Font</code> object contains
 * the ideal way to render a set of characters.  The device will provide the
 * closest match to the requested characteristics in the case where the
 * requested <code>Font</code> cannot be produced exactly.
 *
 * <p>A <code>Font</code> object can be queried to obtain specific information
 * enabling the layout of text with respect to a specific <code>Font</code>.
 * This layout information help with both the layout of characters within a
 * <code>Font</code> and the layout of <code>Font</code>s relative to each
 * other.</p>
 *
 * 
 */
public abstract class Font {

	/**
	 * Face is proportional 
	 */
	static final int FF_PROPORTIONAL = 1;
	/**
	 * Flag values 1, 2 and 4 are separate bits and can be combined.
	 */
	static final int FF_UNICODEFONT = 2;
	static final int FF_SYSTEMFONT = 4;
	/**
	 * The plain style.  This is used to specify the PLAIN text attribute for a
	 * font.
	 * @see #getStyle
	 */
	public static final int STYLE_PLAIN = 0;

	/**
	 * The bold style.  This may be applied to a font for use in the text
	 * attribute.
	 * For example, <CODE>BOLD|ITALIC</CODE> is used to specify a bold and
	 * italic text attribute.
	 * @see #getStyle
	 */
	public static final int STYLE_BOLD = 1;

	/**
	 * The italic style.  This may be applied to a font for use in the text
	 * attribute.
	 * For example, <CODE>BOLD|ITALIC</CODE> is used to specify a bold and
	 * italic text attribute.
	 * @see #getStyle
	 */
	public static final int STYLE_ITALIC = 2;

	/**
	 * The "small" size.  This may be applied to a font for use in the text
	 * attribute.
	 * @see #getSize
	 */
	public static final int SIZE_SMALL = 8;

	/**
	 * The "medium" size.  This may be applied to a font for use in the text
	 * attribute.
	 * @see #getSize
	 */
	public static final int SIZE_MEDIUM = 0;

	/**
	 * The "large" size.  This may be applied to a font for use in the text
	 * attribute.
	 * @see #getSize
	 */
	public static final int SIZE_LARGE = 16;

	/**
	 * The "system" font.  This may be applied to a font for use in the text
	 * attribute.
	 * @see #getFace
	 */
	public static final int FACE_SYSTEM = 0;

	/**
	 * The "monospace" font.  This may be applied to a font for use in the text
	 * attribute.
	 * @see #getFace
	 */
	public static final int FACE_MONOSPACE = 32;

	/**
	* The "proportional" font.  This may be applied to a font for use in the
	* text attribute.
	* @see #getFace
	*/
	public static final int FACE_PROPORTIONAL = 64;

	/**
	 * Font for static text content.  This is supposed to be the default font
	 * for most appplications.
	 */
	public static final int FONT_STATIC_TEXT = 0;

	/**
	 * Font for input of Text.
	 */
	public static final int FONT_INPUT_TEXT = 1;

	/**
	 * Face of the font. This field can have FACE_SYSTEM, FACE_MONOSPACE, or
	 * FACE_PROPORTIONAL as value
	 * 
	 * @see #FACE_SYSTEM
	 * @see #FACE_MONOSPACE
	 * @see #FACE_PROPORTIONAL
	 */
	protected final int face;

	/**
	 * Font style, can have STYLE_PLAIN, STYLE_BOLD, or STYLE_ITALIC as value
	 * 
	 * @see #STYLE_PLAIN
	 * @see #STYLE_BOLD
	 * @see #STYLE_ITALIC
	 */
	protected final int style;

	/**
	 * Font size, can have SIZE_SMALL, SIZE_MEDIUM, or SIZE_LARGE as value
	 * 
	 * @see #SIZE_SMALL
	 * @see #SIZE_MEDIUM
	 * @see #SIZE_LARGE
	 */
	protected final int size;

	/**
	 * Font face name
	 */
	protected final String faceName;

	/**
	 * Cache of fonts created by getFont(Locale, int, int, int). Only that method reads or fills
	 * it.
	 */
	private static Hashtable table = new Hashtable(4);

	
	protected Font(int face, int style, int size, String faceName) {
		this.face = face;
		this.style = style;
		this.size = size;
		this.faceName = faceName;
	}

	/**
	 * Retrieves the default font of the system.
	 * 
	 * @return the default font of the system
	 */
	public static Font getDefaultFont() {
		return getDefaultFont(SystemConfig.getInstance().getLocale());
	}

	/**
	 * Gets a font by face name for the current locale.
	 * @param face the desired face name for the font
	 * @param style the desired font style
	 * (<code>STYLE_PLAIN, STYLE_BOLD</code>,
	 * <code>STYLE_ITALIC</code>, etc.)
	 * @param size the desired size (<code>SIZE_SMALL, SIZE_MEDIUM</code>, etc.)
	 * @return the requested font
	 */
	public static Font getFont(String face, int style, int size) {
		return getFont(SystemConfig.getInstance().getLocale(), face, style,
				size);
	}

	/**
	 * Gets a font. This is only approximately one that can be specified.  For
	 * instance, on the devices in which the antialiased text capability
	 * is supported, it may be specified that the antialiasing property
	 * is preferred for a font.  However, if that environment does not
	 * support that property, then a real font will be returned that does
	 * not have that property.
	 * @param face the desired face for the font
	 * (<code>FACE_SYSTEM, FACE_PROPORTIONAL</code>, etc.)
	 * @param style the desired font style
	 * (<code>STYLE_PLAIN, STYLE_BOLD</code>,
	 * <code>STYLE_ITALIC</code>, etc.)
	 * @param size the desired size (<code>SIZE_SMALL, SIZE_MEDIUM</code>, etc.)
	 * @return the requested font
	 * @throws IllegalArgumentException if <code>face</code>, <code>style</code>
	 * or <code>size</code> are not one of the acceptable values
	 */
	public static Font getFont(int face, int style, int size) {
		return getFont(SystemConfig.getInstance().getLocale(), face, style, size);
	}
	
	/**
	 * Return a Font from fontFactory for locale passed in.
	 * 
	 * @param locale 
	 * @return
	 */
	public static Font getDefaultFont(Locale locale) {
		// 0, 0, 0 means FACE_SYSTEM, STYLE_PLAIN and SIZE_MEDIUM.
		return getFont(locale, 0, 0, 0);
	}

	/**
	 * Return a Font from fontFactory for locale passed in.
	 * 
	 * @param locale 
	 * @param face 
	 * @param style
	 * @param size
	 * @return
	 */
	public static Font getFont(Locale locale, int face, int style, int size) {
            
		// Validation runs before the cache lookup, so invalid values are checked even when a font
		// is cached.
		FontFactory.validate(face, style, size);
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Face, style and size use separate bits, so OR keeps them distinct. For example,
		// FACE_PROPORTIONAL | STYLE_BOLD | SIZE_LARGE = 64 | 1 | 16 = 81, and the key is "81"
		// followed by the locale text.
		String key = String.valueOf(face | style | size) + locale;
		Font f = (Font) table.get(key);
		if (f == null) {
			// Fallback order: the requested locale, then the default locale, then the built-in
			// en_US factory, which is logged.
			FontFactory fontFactory = FontFactory.getInstance(locale);
			if (null == fontFactory) {
				fontFactory = FontFactory.getInstance(Locale.getDefault());
			}
			if (null == fontFactory) {
				fontFactory = new FontFactoryImpl();
				IsolateCommon.log.info("Could not find font info for "
						+ locale + ": using en_US font");
			}
			f = fontFactory.createFont(face, style, size);
			// A null result is not cached, so later calls ask the factory again.
			if (f != null) {
				table.put(key, f);
			}
		}
		return f;
	}

	/**
	 * Return a Font from fontFactory for locale passed in.
	 * 
	 * @param locale 
	 * @param faceName 
	 * @param style
	 * @param size
	 * @return
	 */
	public static Font getFont(Locale locale, String faceName, int style,
			int size) {

		// This face-name variant skips validation and the cache. Every call goes to the factory.
		if (locale == null) {
			locale = Locale.getDefault();
		}

		FontFactory fontFactory = FontFactory.getInstance(locale);
		if (null == fontFactory) {
			fontFactory = FontFactory.getInstance(Locale.getDefault());
		}
		if (null == fontFactory) {
			fontFactory = new FontFactoryImpl();
			IsolateCommon.log.info("Could not find font info for " + locale
					+ ": using en_US font");
		}
		return fontFactory.getFont(faceName, style, size);
	}

	/**
	 * Returns the style of this font.
	 * @return a bitmask integer consisting of <code>STYLE_PLAIN</code>
	 * and/or <code>STYLE_BOLD</code> and/or
	 * <code>STYLE_ITALIC</code>
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * Returns the size of this font.
	 * @return the size, one of <code>SIZE_SMALL</code>,
	 * <code>SIZE_MEDIUM</code>, or <code>SIZE_LARGE</code>
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Returns the font face of this font.
	 * @return the face, one of <code>FACE_SYSTEM</code>,
	 * <code>FACE_MONOSPACE</code>, or
	 * <code>FACE_PROPORTIONAL</code>
	 */
	public int getFace() {
		return face;
	}

	/**
	 * Returns true of the style of this font is <code>PLAIN</code>.
	 * @return <code>true</code> if this font has a plain style;
	 * <code>false</code> otherwise.
	 */
	public boolean isPlain() {
		// Plain only when no style bit is set.
		return style == STYLE_PLAIN;
	}

	/**
	 * Returns true if the style of this font is <code>BOLD</code>.
	 * @return <code>true</code> if this font has a bold style;
	 * <code>false</code> otherwise.
	 */
	public boolean isBold() {
		// A bitwise test, so BOLD|ITALIC also counts as bold.
		return (style & STYLE_BOLD) == STYLE_BOLD;
	}

	/**
	 * Returns true of the style of this font is <code>ITALIC</code>.
	 * @return <code>true</code> if this font has an italic style;
	 * <code>false</code> otherwise.
	 */
	public boolean isItalic() {
		return (style & STYLE_ITALIC) == STYLE_ITALIC;
	}

	/**
	 * Returns the pixel height of this font. The font height is defined
	 * as the natural spacing between two adjacent baselines. <p>Leading
	 * is defined to be the distance between two adjacent baselines minus
	 * the ascent of the lower text line's first character.</p>
	 * The number returned by this method should be used to compute the
	 * vertical spacing between lines of text.
	 * @return the pixel height of the font.
	 */
	public abstract int getHeight();

	/**
	 * Returns the position of the baseline of this font. The baseline is
	 * the line on which most characters "sit". <p>The baseline is positioned
	 * with respect to a topycoordinate of zero for the line's top.<.p>
	 * @return the baseline of the font.
	 */
	public abstract int getBaselinePosition();

	/**
	 * Returns the total advance width for showing the specified character
	 * in this <code>Font</code>.
	 * @param ch the character
	 * @return the total advance width for showing the specified character
	 * in this <code>Font</code>.
	 */
	public abstract int charWidth(char ch);

	/**
	 * Returns the total advance width for showing the specified array of
	 * characters in this <code>Font</code>.
	 * @param ch the characters
	 * @param offset the offset of the first character
	 * @param length the number of characters in the array to include in the
	 * length
	 * @return the total advance width for showing the specified array of
	 * characters in this <code>Font</code>.
	 */
	public int charsWidth(char[] ch, int offset, int length) {
		int size = 0;
		// A null array, a negative offset, a length of zero or less, or a range past the end
		// returns 0 instead of throwing.
		if (ch == null || offset < 0 || length <= 0
				|| (offset + length > ch.length)) {
			return 0;
		}

		// The width is the plain sum of the character widths. For example, "ab" gives
		// charWidth('a') + charWidth('b').
		for (int i = offset; i < (offset + length); i++) {
			size += charWidth(ch[i]);
		}

		return size;
	}

	/**
	 * Returns the total advance width for showing the specified
	 * <code>String</code> in this <code>Font</code>. The advance is the
	 * distance from the leftside of the text to the rightside.
	 * @param str the <code>String</code> to be measured
	 * @return the total advance width.
	 */
	public abstract int stringWidth(String str);
	
	/**
	 * Get a renderer instance for this font.  One instance is shared by all 
	 * clients of this font.  It is up to the concrete subclasses to create it.
	 * 
	 * @return the renderer for this font.
	 */
	protected abstract TextRenderer getRenderer();
	
	/**
	 * Ask the renderer to render a sequence of chars into an image.  It's the
	 * responsibility of the renderer to clip/clear the graphics as needed.  All
	 * coordinates should be relative to the top-left corner of the graphics's
	 * clipping rect.
	 * 
	 * @param font		the font to use when rendering
	 * @param g			the graphics object where the string will be drawn
	 * @param str		the string to be drawn
	 * @param offset 	the 0-based offset into the string where we should start drawing
	 * @param len  		the number of chars from str to be drawn
	 * @param x			the x coordinate of the start of the rendered string
	 * @param y			the y coordinate of the baseline on which the string should be drawn
	 */
	protected static void render(Font font, Graphics g, String str, int offset, int len, int x, int y) {
		// The renderer is shared by every client of this font.
		font.getRenderer().render(g, str, offset, len, x, y);
	}
}
