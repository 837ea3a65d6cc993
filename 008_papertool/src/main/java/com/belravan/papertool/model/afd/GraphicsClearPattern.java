/*
 * Clear-pattern element of a graphics collection. Its native handle is made with fixed default
 * arguments, and because isFormattingElement returns false, GraphicsCollection.getElements(true)
 * keeps it.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Graphics clear pattern object
 * 
 */
public class GraphicsClearPattern extends GraphicsElement {

	public GraphicsClearPattern(GraphicsCollection gc,
			AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(gc, handle, id);
	}

	public GraphicsClearPattern(long id) {
		super(id);
	}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		return getNative().gfxeCreateClearPattern(0.0f, 0.0f, 10.0f, 10.0f, -1L);
	}

	@Override
	public boolean isFormattingElement() {
		return false;
	}

}
