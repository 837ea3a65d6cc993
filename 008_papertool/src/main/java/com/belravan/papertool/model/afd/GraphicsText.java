/*
 * Wraps a native text element that appears on the page; its text, font name and font size live in
 * the native element and are reached through its pointer.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

/**
 * Wraps a native text element.
 */
@SuppressWarnings("serial")
public class GraphicsText extends GraphicsElement { 
	
	public GraphicsText() {
		}

	public GraphicsText(GraphicsCollection parent, AFP_DOCUMENT.GFX_ELEMENT handle, long id) {
		super(parent, handle, id);
		}
	
	public GraphicsText(long id) {
		super(id);
		}

	@Override
	public AFP_DOCUMENT.GFX_ELEMENT createHandle() {
		// A new handle uses the font "CourierStd" at size 10, with empty strings for its other two
		// string arguments.
		return getNative().gfxeCreateText(0, 0, 0, "CourierStd", "", "", 10, -1L);
		}
	
	public GraphicsElement getCopy() {
		// The copy gets a fresh ID and handle and takes over text, font and font size only;
		// location and size are not copied and it has no parent.
		GraphicsText copy = new GraphicsText();
		copy.setText(getText());
		copy.setFont(getFont());
		copy.setFontSize(getFontSize());
		return copy;
		}

	public String getTypeName() {
		return "Text";
		}

	public void setText(String text) {
		getNative().gfxeSetText(getNativePointer(), text);
		}

	public String getText() {
		// Text is read into a 2048-byte buffer, four times the one used for the font name.
		byte[] s = new byte[2048];
		getNative().gfxeGetText(getNativePointer(), s, s.length);

		return szString(s);
		}
	
	@Override
	public boolean isFormattingElement() {
		return false;
		}
	
	public float getFontSize() {
		return getNative().gfxeGetFontSize(getNativePointer());
		}
	
	public void setFontSize(float fontSize) {
		getNative().gfxeSetFontSize(getNativePointer(), fontSize);
		}
	
	public String getFont() {
		int c = 512;
		byte[] s = new byte[c];
		// Unlike the text accessors, font get and set pass the native status through assertOk.
		assertOk(getNative().gfxeGetFont(getNativePointer(), s, s.length));

		return szString(s);		
		}
	
	public void setFont(String font) {
		assertOk(getNative().gfxeSetFont(getNativePointer(), font));
		}
	}
