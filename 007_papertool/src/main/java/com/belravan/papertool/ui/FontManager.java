/*
 * Caches SWT fonts by FontData for one display and builds style and size variants of existing
 * fonts through that cache; dispose releases them all.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.api.IFontManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontManager implements IFontManager {
	private Display display;
	private HashMap<FontData, Font> fonts = new HashMap<FontData, Font>();

	public FontManager(Display display) {
		this.display = display;
	}
	
	@Override
	public Font getFont(FontData data) {
		// A miss creates and stores the font, so equal FontData returns the same Font until it is
		// disposed.
		if (fonts.get(data) == null) {
			return registerFont(data);
		}
		return fonts.get(data);
	}

	private Font registerFont(FontData data) {
		Font font = new Font(display, data);
		fonts.put(data, font);
		return font;
	}

	@Override
	public Font getBold(Font font) {
		return getVariant(font, SWT.BOLD, -1);
	}

	@Override
	public Font getItalic(Font font) {
		return getVariant(font, SWT.ITALIC, -1);
	}

	@Override
	public Font getVariant(Font font, int style, int heightDelta) {
		if (font == null) {
			font = display.getSystemFont();
		}
		FontData[] data = font.getFontData();
		for (int i = 0; i < data.length; i++) {
			if (style != -1) {
				data[i].setStyle(style);
			}
			data[i].setHeight(data[i].getHeight() + heightDelta);
		}
		return getFont(data[0]);
	}

	@Override
	public void dispose() {
		ArrayList<FontData> keys = new ArrayList<FontData>(fonts.keySet());
		for (FontData data : keys) {
			dispose(data);
		}
	}

	@Override
	public void dispose(FontData data) {
		Font font = fonts.remove(data);
		if (font != null) {
			font.dispose();
		}
	}

}
