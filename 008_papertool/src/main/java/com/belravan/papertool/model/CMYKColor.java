/*
 * Color value holding cyan, magenta, yellow and black components as floats, with equality decided
 * by exact comparison of all four.
 */
package com.belravan.papertool.model;

public class CMYKColor implements IColor {
	private float cyan;
	private float magenta;
	private float yellow;
	private float k;


	public CMYKColor(float cyan, float magenta, float yellow, float k) {
		this.cyan = cyan;
		this.magenta = magenta;
		this.yellow = yellow;
		this.k = k;
	}

	public float getCyan() {
		return cyan;
	}

	public float getMagenta() {
		return magenta;
	}
	
	public float getYellow() {
		return yellow;
	}
	
	public float getK() {
		return k;
	}
	
	/**
	 * XORs the four component hashes, so colors whose components are permutations of one another
	 * share a hash.
	 */
	public int hashCode() {
		return new Float(cyan).hashCode()^new Float(magenta).hashCode()^new Float(yellow).hashCode()^new Float(k).hashCode();
	}	
	
	public boolean equals(Object obj) {
		if(obj instanceof CMYKColor)
			return equals((CMYKColor)obj);
		else
			return false;
	}
	
	/**
	 * Uses primitive ==, so a NaN component never matches and 0.0 equals -0.0.
	 */
	public boolean equals(CMYKColor other) {
		if(other!=null
				&& cyan==other.cyan
				&& magenta==other.magenta
				&& yellow==other.yellow
				&& k==other.k)
			return true;
		else
			return false;
	}
}
