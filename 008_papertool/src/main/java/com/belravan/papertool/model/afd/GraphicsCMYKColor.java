/*
 * Graphics element holding a CMYK color, whose four components are read and written straight on
 * the native handle. A new handle starts with every component at 0. Because isFormattingElement
 * returns true, GraphicsCollection.getElements(true) leaves it out, while getElements(false)
 * includes it.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Its only constructor takes a collection, a native handle and an id.
 */
public class GraphicsCMYKColor extends GraphicsElement {
	
	public GraphicsCMYKColor(GraphicsCollection gc,
			AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(gc, handle, id);
	}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		return getNative().gfxeCreateCMYKColor(0.0f, 0.0f, 0.0f, 0.0f);
	}
	
	public void setCyan(float cyan) {
		getNative().gfxeSetCyan(getNativePointer(), cyan);
	}
	
	public void setMagenta(float magenta) {
		getNative().gfxeSetMagenta(getNativePointer(), magenta);
	}
	
	public void setYellow(float yellow) {
		getNative().gfxeSetYellow(getNativePointer(), yellow);
	}
	
	public void setK(float k) {
		getNative().gfxeSetK(getNativePointer(), k);
	}
	
	public float getCyan() {
		return getNative().gfxeGetCyan(getNativePointer());
	}
	
	public float getMagenta() {
		return getNative().gfxeGetMagenta(getNativePointer());
	}
	
	public float getYellow() {
		return getNative().gfxeGetYellow(getNativePointer());
	}
	
	public float getK() {
		return getNative().gfxeGetK(getNativePointer());
	}
	
	@Override
	public boolean isFormattingElement() {
		return true;
	}

}
