/*
 * Box element of a graphics collection. Its native handle is made with fixed default arguments,
 * and because it is not a formatting element, GraphicsCollection.getElements(true) keeps it.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Graphics box element.
 * 
 */
public class GraphicsBox extends GraphicsElement {

	public GraphicsBox(GraphicsCollection gc, AFP_DOCUMENT.GFX_ELEMENT handle,
			long id) {
		super(gc, handle, id);
	}

	public GraphicsBox(long id) {
		super(id);
	}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		return getNative().gfxeCreateBox(0.0f, 0.0f, 10.0f, 10.0f, 1.0f, 0x0,
				-1L);
	}

	@Override
	public boolean isFormattingElement() {
		return false;
	}

}
