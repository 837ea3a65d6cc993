/*
 * Caches SWT colors by RGB value for one display and derives darker, lighter and mixed colors from
 * them, each of which goes through the same cache; dispose releases every cached color.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.api.IColorManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorManager implements IColorManager {
	private Display display;
	/**
	 * Each RGB maps to one Color owned here; callers share it and release it only through
	 * disposeColor or dispose.
	 */
	private HashMap<RGB, Color> colors = new HashMap<RGB, Color>();

	public ColorManager(Display display) {
		this.display = display;
	}

	public void dispose() {
		// Keys are copied first because disposeColor removes entries while the loop runs.
		ArrayList<RGB> keys = new ArrayList<RGB>(colors.keySet());
		for (RGB key : keys) {
			disposeColor(key);
		}
	}

	public void disposeColor(RGB key) {
		Color color = colors.remove(key);
		if (color != null) {
			color.dispose();
		}
	}

	@Override
	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(display, rgb);
			colors.put(rgb, color);
		}
		return color;
	}

	@Override
	public Color darker(Color color) {
		// An equal-weight mix with black halves each channel, so (200, 100, 0) becomes (100, 50,
		// 0).
		final RGB blackRgb = display.getSystemColor(SWT.COLOR_BLACK).getRGB();
		return mix(color, blackRgb);
	}

	@Override
	public Color lighter(Color color) {
		final RGB whiteRgb = display.getSystemColor(SWT.COLOR_WHITE).getRGB();
		return mix(color, whiteRgb);
	}

	@Override
	public Color mix(Color color, RGB rgb) {
		return mix(color, 1, rgb, 1);
	}

	@Override
	public Color mix(Color color, int colorWeight, RGB rgb, int rgbWeight) {
		RGB colorRgb = color.getRGB();
		// Weighted mean of the two: (200, 0, 0) and white, weights 1 and 1, give (227, 127, 127).
		int totalWeight = colorWeight + rgbWeight;
		int r = (colorWeight * colorRgb.red + rgbWeight * rgb.red) / totalWeight;
		int g = (colorWeight * colorRgb.green + rgbWeight * rgb.green) / totalWeight;
		int b = (colorWeight * colorRgb.blue + rgbWeight * rgb.blue) / totalWeight;
		return getColor(new RGB(r, g, b));
	}
}
