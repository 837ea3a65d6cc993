/*
 * Holds the page and copy bounds of one print request, with no setters. The constructor takes
 * pages first and then copies.
 */
package com.belravan.papertool.model;

public class CopyRange implements ICopyRange {
	
	/**
	 * Shared instance whose four bounds are all -1.
	 */
	public static final CopyRange ALL_PAGES = new CopyRange(-1,-1,-1,-1);
	private int startcopy;
	private int endcopy;
	private int startpage;
	private int endpage;

	public CopyRange(int startpage, int endpage, int startcopy, int endcopy) {
		this.startcopy = startcopy;
		this.endcopy = endcopy;
		this.startpage = startpage;
		this.endpage = endpage;
	}

	@Override
	public int getEndCopy() {
		return endcopy;
	}

	@Override
	public int getStartCopy() {
		return startcopy;
	}

	@Override
	public int getEndPage() {
		return endpage;
	}

	@Override
	public int getStartPage() {
		return startpage;
	}

}
