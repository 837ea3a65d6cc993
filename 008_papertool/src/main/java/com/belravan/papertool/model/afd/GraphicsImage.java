/*
 * Wraps a native image element that is drawn on the page, so it is not a formatting element; its
 * filename is kept in the native element and read and written through the native library.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.PageDimensions;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Wraps a native graphics image element.
 */
@SuppressWarnings("serial")
public class GraphicsImage extends GraphicsElement {
	
	public GraphicsImage() {
		this(0, 0, 1, 1);
		}
	
	public GraphicsImage(int x, int y, int width, int height) {
		// Before this body runs, GraphicsElement(null) takes a fresh ID and PaperElement calls
		// createHandle, so the image starts at the origin at the default page size; setLocation
		// and setSize then override that, leaving the no-argument image 1 by 1 at (0, 0).
		setLocation(x, y);
		setSize(width, height);
		}
	
	public GraphicsImage(Point location, Dimension size) {
		this(location.x, location.y, size.width, size.height);
		}
	
	public GraphicsImage(GraphicsCollection parent) {
		super(parent);
		}
	
	public GraphicsImage(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(parent, handle, id);
		}
	
	public GraphicsImage(long id) {
		super(id);
		}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		return getNative().gfxeCreateImage((float)0.0, (float)0.0, PageDimensions.DEFAULT.getWidth(), PageDimensions.DEFAULT.getHeight(), 0, "", -1L);
		}
	
	public String getFilename() {
		// The name is read into a fixed 512-byte buffer and szString turns the filled buffer back
		// into a String.
		byte[] s = new byte[512];
		getNative().gfxeGetImageFilename(getNativePointer(), s, s.length);
		
		return szString(s);
		}
	
	public void setFilename(String filename) {
		byte[] s = sz(filename);
		getNative().gfxeSetImageFilename(getNativePointer(), s);
		}

	@Override
	public boolean isFormattingElement() {
		return false;
		}
	}
