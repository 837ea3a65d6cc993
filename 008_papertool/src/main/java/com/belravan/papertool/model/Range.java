/*
 * An inclusive integer range whose bounds are always ordered, plus a parser for "start-end" text.
 */
package com.belravan.papertool.model;

/**
 * A simple range (inclusive).
 * 
 *
 */
public class Range {
	
	private int start, end;
	
	/**
	 * Bounds are swapped when given in reverse, so Range(5, 2) has start 2 and end 5.
	 */
	public Range(int start, int end) {
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
	}
	
	public Range(int single) {
		this(single, single);
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	/**
	 * Both ends are included: Range(2,5) contains 2 and 5 but not 6.
	 */
	public boolean contains(int page) {
		if (page < start || page > end)
			return false;
		return true;
	}
	
	/**
	 * Parse the range in the following format [start]-[end]
	 * 
	 * @param rangeStr
	 * @return
	 */
	public static Range parse(String rangeStr) {
		// Splits at the first dash only. "3 - 7" gives 3 to 7, and "4" gives 4 to 4. "-3" yields
		// an empty first part, which makes parseInt throw, so a negative start cannot be parsed.
		String[] parts = rangeStr.split("-", 2);
		if (parts.length > 0) {
			int start = Integer.parseInt(parts[0].trim());
			int end = start;
			if (parts.length > 1) {
				end = Integer.parseInt(parts[1].trim());
			}
			return new Range(start, end);
		}
		throw new NumberFormatException();
	}
}
