/*
 * Wraps a native RGB color element, a formatting element with no screen representation, whose red,
 * green and blue channels are read and set as floats on the native element.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Wraps a native RGB color element.
 */
@SuppressWarnings("serial")
public class GraphicsRGBColor extends GraphicsElement {
		
	/**
	 * The only constructor wraps an existing native handle, as GraphicsElement.create does for
	 * GFX_RGBCOLOR.
	 */
	public GraphicsRGBColor(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(parent, handle, id);
		}
	
	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		// A handle created from scratch starts with all three channels at 0.
		return getNative().gfxeCreateRGBColor(0, 0, 0);
		}
	
	public float getRed() {
		return getNative().gfxeGetRed(getNativePointer());
		}
	
	public float getGreen() {
		return getNative().gfxeGetGreen(getNativePointer());
		}

	public float getBlue() {
		return getNative().gfxeGetBlue(getNativePointer());
		}
	
	public void setRed(float red) {
		getNative().gfxeSetRed(getNativePointer(), red);
		}

	public void setGreen(float green) {
		getNative().gfxeSetGreen(getNativePointer(), green);	
		}

	public void setBlue(float blue) {
		getNative().gfxeSetBlue(getNativePointer(), blue);	
		}

	@Override
	public boolean isFormattingElement() {
		return true;
		}
	}
