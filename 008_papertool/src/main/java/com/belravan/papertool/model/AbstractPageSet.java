/*
 * Base page set that routes equality and normalization through CompoundPageSet and derives every
 * count query from the subclass's getPageCount(from, to) range method.
 */
package com.belravan.papertool.model;

public abstract class AbstractPageSet implements IPageSet {
	public boolean equals(Object obj) {
		if(obj instanceof IPageSet)
			return CompoundPageSet.equals(this, (IPageSet) obj);
		return false;		
	}
	
	public IPageSet normalize() {
		return CompoundPageSet.constructPageSet(getPages());
	}
	
	/**
	 * Counts pages strictly below page. For example, page 5 on a set starting at 1 counts the
	 * range 1 to 4.
	 */
	public int getPageCountLessThan(int page) {
		return getPageCount(getFirstPage(), page-1);
	}

	public int getPageCountGreaterThan(int page) {
		return getPageCount(page+1, getLastPage());
	}

	public int getPageCount() {
		return getPageCount(getFirstPage(), getLastPage());
	}
	
}
