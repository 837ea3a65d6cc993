/*
 * Wraps a native scale element, a formatting element with no screen representation that holds one
 * scale string, which can be read, written and copied.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Wraps a native scale element.
 */
@SuppressWarnings("serial")
public class GraphicsScale extends GraphicsElement { 
	static final public String DEFAULT_UNIT = "au";
	
	public GraphicsScale() {
		
		}
	
	GraphicsScale(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(parent, handle, id);
		}
	
	public GraphicsScale(long id) {
		super(id);
		}
	
	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		return getNative().gfxeCreateScale(DEFAULT_UNIT);
		}
	
	public PaperElement getCopy() {
		// The no-argument constructor gives the copy a new ID and a handle created with
		// DEFAULT_UNIT; only the scale string is copied across, and the copy has no parent.
		GraphicsScale copy = new GraphicsScale();
		copy.setScale(getScale());
		return copy;
		}
	
	public String getScale() {
		// The scale is read into a fixed 512-byte buffer before szString converts it.
		byte[] s = new byte[512];
		getNative().gfxeGetScale(getNativePointer(), s, s.length);

		return szString(s);		
		}
	
	public void setScale(String scale) {
		getNative().gfxeSetScale(getNativePointer(), sz(scale));
		}

	public String getTypeName() {
		return "Scale";
		}
	
	@Override
	public String toString() {
		return "Scale: " + getScale();
		}

	@Override
	public boolean isFormattingElement() {
		return true;
		}
	}
