/*
 * Single-method contract for drawing a text string into a Graphics context.
 */
package com.belravan.display;

public interface TextRenderer {
	public void render(Graphics g, String text, int x, int displayHeight, int start, int maxXLoc);
}
