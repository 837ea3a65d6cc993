/*
 * Value wrapper for a margins array whose equality, hash and text follow the array's contents
 * through Arrays.
 */
package com.belravan.papertool.model;

import java.util.Arrays;

public final class PageMargins {

	private int[] margins;
	
	public PageMargins (int[] margins) {
		// The array is kept as passed and getMargins hands out the same array, so changing its
		// elements changes equality and hash.
		this.margins = margins;
	}
	
	public int[] getMargins() {
		return margins;
	}
	
	public boolean equals (Object obj) {
		if (obj instanceof PageMargins) {
			return equals((PageMargins)obj);
		}
		return false;
	}
	
	public boolean equals (PageMargins rhs) {
		return Arrays.equals(this.margins, rhs.margins);
	}
	
	public int hashCode() {
		return Arrays.hashCode(this.margins);
	}
	
	public String toString() {
		return Arrays.toString(margins);
	}
}
