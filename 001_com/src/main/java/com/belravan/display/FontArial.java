/*
 * Defines a font that passes the system face and 14 to SystemFont's constructor.
 */
package com.belravan.display;

class FontArial extends SystemFont {
	public FontArial() {
		super(Font.FACE_SYSTEM, 14);
	}
}
