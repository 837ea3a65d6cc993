/*
 * Page set made of exactly one page number, answering first, last, membership, count and offset
 * queries from that one value.
 */
package com.belravan.papertool.model;

import java.util.SortedSet;
import java.util.TreeSet;

public class OnePagePageSet extends AbstractPageSet {

	private int page;
	
	public OnePagePageSet(int pageNumber) {
		this.page = pageNumber;
	}

	public int getFirstPage() {
		return page;
	}

	public int getLastPage() {
		return page;
	}
	
	public boolean containsPage(int pageNum) {
		if (page == pageNum) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public String toString() {
		return Integer.toString(page);
	}
	
	/**
	 * With page 5, inputs 4 and 5 advance to 5 and 6, and any other input, such as 3, comes back
	 * unchanged.
	 */
	public int getNextUnassignedPage(int absPageNum) {
		if (absPageNum == page - 1
		 || absPageNum == page) {
			return absPageNum+1;
		}
		return absPageNum;
	}

	public IPageSet offsetPageSet(int offset) {
		return new OnePagePageSet(this.page + offset);
	}

	public SortedSet<Integer> getPages() {
		SortedSet<Integer> pages = new TreeSet<Integer>();
		pages.add(this.page);
		return pages;
	}

	/**
	 * Bounds are inclusive, so page 5 counts once in the range 5 to 5.
	 */
	public int getPageCount(int firstPage, int lastPage) {
		if (page < firstPage || page > lastPage) {
			return 0;
		}
		return 1;
	}

}
