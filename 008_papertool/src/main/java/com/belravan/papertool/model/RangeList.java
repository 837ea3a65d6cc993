package com.belravan.papertool.model;

import java.util.ArrayList;

/**
 * A "list" of ranges.
 */
public class RangeList {
	/**
	 * The array is stored and returned as given, not copied, so later changes to it by a caller
	 * show through this list.
	 */
	private Range[] ranges;
	
	public RangeList(Range[] ranges) {
		this.ranges = ranges;
	}

	public Range[] getRanges() {
		return ranges;
	}

	/**
	 * Returns true if the given value is one of the values in this range list.
	 */
	public boolean contains(int value) {
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i].contains(value))
				return true;
		}
		return false;
	}

	/**
	 * Returns a range that contains all of the values specified in this range list.
	 */
	public Range getCoveringRange() {
		// An empty list has no covering range, so null is returned rather than a range.
		if (ranges.length == 0)
			return null;
		
		// Starting from the opposite extremes lets the first range set both bounds. For "1,3-5,8"
		// this gives 1 to 8.
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (int i = 0; i < ranges.length; i++) {
			start = Math.min(start, ranges[i].getStart());
			end   = Math.max(end,   ranges[i].getEnd());
		}
		return new Range(start, end);
	}

	/**
	 * Returns a range list containing the parsed ranges from the given range list string. For example, given <tt>"1,3-5,8"</tt>,
	 * this method will return a range list containing ranges with the following values:
	 * <ol>
	 * <li>1 to 1</li>
	 * <li>3 to 5</li>
	 * <li>8 to 8</li>
	 * </ol>
	 * 
	 * @param value		represents a range list
	 * @return  			a range list instance
	 */
	public static RangeList parse(String value) {
		String[] rangeStrings = value.split(",");
		ArrayList<Range> ranges = new ArrayList<Range>();
		for (int i = 0; i < rangeStrings.length; i++) {
			// Blank pieces are skipped, so "1,,3" and a trailing comma give two ranges, and ""
			// gives an empty list.
			if (rangeStrings[i].trim().length() > 0)
				ranges.add(Range.parse(rangeStrings[i]));
		}
		return new RangeList(ranges.toArray(new Range[ranges.size()]));
	}

	/**
	 * Returns a list of all of the integer values in this range.
	 * @param length		maximum length of the list
	 * @return	a list of all of the integer values in this range list
	 */
	public int[] getListOfInts(int length) {
		int[] result = new int[length];
		int resultIndex = 0;
		for (int i = 0; i < ranges.length; i++) {
			// Filling stops once length values are written, and later ranges are dropped. For
			// "1,3-5,8" and length 3 the result is 1, 3, 4.
			for (int rangeI = ranges[i].getStart(); rangeI <= ranges[i].getEnd() && resultIndex < length; rangeI++, resultIndex++)
				result[resultIndex] = rangeI;
		}
		// Trims the result to the number of values actually written.
		int[] result2 = new int[resultIndex];
		System.arraycopy(result, 0, result2, 0, resultIndex);
		return result2;
	}
}
