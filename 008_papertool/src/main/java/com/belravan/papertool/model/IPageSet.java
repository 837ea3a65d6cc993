package com.belravan.papertool.model;

import java.util.SortedSet;

public interface IPageSet {
	
	public int getFirstPage();
	public int getLastPage();
	/**
	 * Page numbers are ints throughout; getPages returns them as a SortedSet, and
	 * getPageCountLessThan and getPageCountGreaterThan both leave out the page passed in.
	 */
	public int getNextUnassignedPage(int startingPage);
	public boolean containsPage(int page);
	public IPageSet offsetPageSet(int pageOffset);
	public SortedSet<Integer> getPages();

	public IPageSet normalize();
	
	public int getPageCount(int startPage, int endPage);
	
	/**
	 * Returns the number of pages in this page set which occur
	 * before the given page number (not including the given page)
	 * 
	 * @param page
	 * @return number of pages less than page number
	 */
	public int getPageCountLessThan(int page);
	
	/**
	 * Returns the number of pages in this page set which occur
	 * after the given page number (not including the given page)
	 * 
	 * @param page
	 * @return number of pages greater than page number
	 */
	public int getPageCountGreaterThan(int page);
	public int getPageCount();
}
