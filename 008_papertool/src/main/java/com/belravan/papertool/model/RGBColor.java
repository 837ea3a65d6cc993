/*
 * Holds a colour as red, green and blue floats, compared channel by channel with ==; hashCode XORs
 * the three Float hashes, so colours with the same channels in another order hash alike.
 */
package com.belravan.papertool.model;

public class RGBColor implements IColor {
	private float red;
	private float green;
	private float blue;


	public RGBColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int hashCode() {
		return Float.hashCode(red)^Float.hashCode(green)^Float.hashCode(blue);
	}

	public boolean equals(Object obj) {
		if(obj instanceof RGBColor)
			return equals((RGBColor)obj);
		else
			return false;
	}

	public boolean equals(RGBColor other) {
		return other!=null
				&& red==other.red
				&& green==other.green
				&& blue==other.blue;
	}
}
