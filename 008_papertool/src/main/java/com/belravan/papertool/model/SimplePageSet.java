package com.belravan.papertool.model;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds the pages start, start + stride, start + 2 * stride and so on, up to and including end
 * when it falls on that step.
 */
public class SimplePageSet extends AbstractPageSet
{
	private int start;
	private int stride;
	private int end;
	
	/**
	 * Creates a simple page set.
	 * 
	 * @param start					page number of a page assigned this page set
	 * @param end						page number of the last page assigned this page set (inclusive)
	 */
	public SimplePageSet(int start, int end)
	{
		this(start, 1, end);
	}
	
	/**
	 * Creates a simple page set.
	 * 
	 * @param start					page number of a page assigned this page set
	 * @param stride					spacing between pages assigned this page set
	 * @param end						page number of the last page assigned this page set (inclusive)
	 */
	public SimplePageSet(int start, int stride, int end)
	{
		// A stride below 1 would break the modulo test and the page loop, so it is rejected.
		if (stride < 1)
			throw new IllegalArgumentException();
		// The bounds may be given in either order. They are swapped so that start <= end always
		// holds.
		this.start = Math.min(start, end);
		this.stride = stride;
		this.end = Math.max(start, end);
	}

	public boolean containsPage(int page)
	{
		if (page < start || page > end)
			return false;
		// Only pages on the stride grid from start belong to the set. For 2:3:11 that is 2, 5, 8
		// and 11.
		if (((page - start) % stride) != 0)
			return false;
		return true;
	}

	public int getFirstPage()
	{
		return start;
	}

	public int getNextUnassignedPage(int page)
	{
		if (page < start - 1)
			return page;
		else if (page > end)
			return end + 1;
		else if (stride == 1)
			return end + 1;
		if (((page - start) % stride) != 0)
			return page;
		return page + 1;
	}
	
	public int getLastPage()
	{
		return end;
	}
	
	public int getStride()
	{
		return stride;
	}
	
	public String toString()
	{
		if (stride == 1)
			return new StringBuilder().append(start).append('-').append(end).toString();
		// Written as "start:stride:end", for example "2:3:11". Stride 1 uses the shorter form
		// "start-end".
		return new StringBuilder().append(start).append(':').append(stride).append(':').append(end).toString();
	}

	public IPageSet offsetPageSet(int offset)
	{
		return new SimplePageSet(start + offset, stride, end + offset);
	}

	public SortedSet<Integer> getPages()
	{
		TreeSet<Integer> result = new TreeSet<Integer>();
		// end is added only when it lies on the stride grid.
		for (int i = start; i <= end; i += stride)
			result.add(i);
		return result;
	}

	public int getPageCount(int startPageNum, int endPageNum)
	{
		if (endPageNum < startPageNum)
			return 0;
		int result = (endPageNum - startPageNum) / stride;
		if (start == startPageNum || end == endPageNum)
			result++;
		return result;
	}
}
