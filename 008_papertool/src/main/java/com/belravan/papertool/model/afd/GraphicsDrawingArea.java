package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.PageDimensions;

/**
 * This object defines a drawing area. This is in turn
 * useful for specifying appearance areas.
 * 
 */
public class GraphicsDrawingArea extends GraphicsElement  {

	public GraphicsDrawingArea(GraphicsCollection gc,
			AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(gc, handle, id);
	}

	public GraphicsDrawingArea(long id) {
		super(id);
	}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		// The default drawing area spans the whole default page, from the origin to the
		// PageDimensions.DEFAULT width and height.
		return getNative().gfxeCreateDrawingArea(0.0f, 0.0f, PageDimensions.DEFAULT.getWidth(),
				PageDimensions.DEFAULT.getHeight(), -1L);
	}

	/**
	 * Not a formatting element, so getElements(true) keeps it.
	 */
	@Override
	public boolean isFormattingElement() {
		return false;
	}

}
