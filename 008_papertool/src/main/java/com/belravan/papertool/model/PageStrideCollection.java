package com.belravan.papertool.model;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/** 
 * A collection of page strides ordered by ascending page number. 
 * -- Returns an array of IPageStride objects ordered by ascending page number.
 * -- Detects conflicting pages and reports them.
 * -- Reports unassigned pages and the first and last page.
 * -- Supports retrieving page layouts for a page number. 
 * 
 * 
 */
public class PageStrideCollection {

	private TreeSet<Integer> conflictingPages = new TreeSet<Integer>();
	private TreeSet<Integer> unassignedPages = new TreeSet<Integer>();
	/**
	 * Order and identity come from PAGESTRIDE_COMPARATOR. Strides it ranks as equal are kept only
	 * once, and remove matches by the comparator.
	 */
	private TreeSet<PageStride> pageSetOrderedByPage = new TreeSet<PageStride>(PageTemplateList.PAGESTRIDE_COMPARATOR);
	private PageStride[] array = new PageStride[0];
	private int firstPage;
	private int lastPage;
	private TreeMap<Integer, ArrayList<IPageTemplate>> pages;
	/**
	 * Starts false. Until a stride is added, firstPage and lastPage stay 0 and both page sets stay
	 * empty.
	 */
	private boolean dirty;
	
	private static final int MAX_CONFLICTING_PAGES = 5;
	

	public PageStrideCollection() {
		super();
	}
	
	public PageStrideCollection(IPageTemplateList pageStrideList) {
		this();
		addPageStrides(pageStrideList.getPageStrides().toArray(new PageStride[0]));
	}
	
	/**
	 * Adds the supplied PageStride to the list.
	 * @param pageStride
	 */
	public void addPageStride(PageStride pageStride) {
		pageSetOrderedByPage.add(pageStride);
		// Every getter recomputes before reading, once this flag is set.
		dirty = true;
	}
	
	/**
	 * Adds the supplied PageStrides to the list.
	 * @param pageStrides
	 */
	private void addPageStrides(PageStride[] pageStrides) {
		for (int i=0; i<pageStrides.length; i++) {
			addPageStride(pageStrides[i]);
		}
	}
	
	/**
	 * Removes the supplied PageStride from this list.
	 * @param pageStride the PageStride object that will be removed from collection.
	 */
	public void removePageStride(PageStride pageStride) {
		pageSetOrderedByPage.remove(pageStride);
		dirty = true;
	}
	
	/** Checks if this object is valid.
	 * 
	 * A PageStrideCollection is valid if startPage is 1 and there are no
	 * conflicting or unassigned pages.
	 */
	public boolean isValid() {
		return validate() == null;
	}

	/** Checks for errors and returns null if no errors.  Otherwise returns error message. */
	public String validate() {
		// Ensure the calculated info is up-to-date (conflicting pages, etc.)
		updatePages();
		
		// Checks run in this order and only the first failure is reported.
		if (this.getFirstPage() != 1) {
			return MessageFormat.format("Pages start at {0}, must start with page 1", getFirstPage());
		}
		else if (!getConflictingPages().isEmpty()) {
			// getPageList is only reached with a non-empty set. It trims the trailing ", " and
			// needs at least one entry.
			return MessageFormat.format("One or more conflicting pages (Pages: {0})", getPageList(getConflictingPages(), MAX_CONFLICTING_PAGES));
		}
		else if (!getUnassignedPages().isEmpty()) {
			return MessageFormat.format("One or more pages are unassigned (Pages: {0})", getPageList(getUnassignedPages(), MAX_CONFLICTING_PAGES));
		}
		return null;
	}
	
	/** Returns up to maxCount pages.
	 * 
	 * If maxCount pages are reached a ", ..." is appended.
	 */
	private String getPageList(SortedSet<Integer> pages, int maxCount) {
		// With maxCount 5, pages 2 to 8 give "2, 3, 4, 5, 6, ...". Exactly five pages also get the
		// ", ...".
		StringBuffer sb = new StringBuffer();
		int i = 0;
		Iterator itr = pages.iterator();
		while (itr.hasNext()
		    && i < maxCount) {
			sb.append(itr.next());
			sb.append(", ");
			i++;
		}
		sb.delete(sb.length() - 2, sb.length());
		if (i >= maxCount) {
			sb.append(", ...");
		}
		return sb.toString();
	}

	/**
	 * Gets the set of conflicting pages in the list.
	 */
	public SortedSet<Integer> getConflictingPages() {
		updatePages();
		// The view is of the current set only. updatePages replaces the set, so earlier views keep
		// showing old results.
		return Collections.unmodifiableSortedSet(this.conflictingPages);
	}
	
	/**
	 * Gets the set of pages not assigned to the page stride.
	 */
	public SortedSet<Integer> getUnassignedPages() {
		updatePages();
		return (Collections.unmodifiableSortedSet(this.unassignedPages));
	}

	/**
	 * Gets the first page assigned in the page set.
	 * @return firstPage.
	 */
	public int getFirstPage() {
		updatePages();
		return this.firstPage;
	}

	/**
	 * Gets the last page assigned in the page set.
	 * @return lastPage.
	 */
	public int getLastPage() {
		updatePages();
		return this.lastPage;
	}
	
	/**
	 * Retrieves the templates of all PageStrides that are assigned to the page with the 
	 * specified number.
	 * @param pageNumber the page number for which page layouts are to be retrieved.
	 * @return templates of the page strides assigned to the given page.
	 */
	public Collection<IPageTemplate> getTemplatesForPage(int pageNumber) {
		updatePages();
		ArrayList list = new ArrayList();
		Iterator itr = this.pageSetOrderedByPage.iterator();
		
		while (itr.hasNext()) {
			PageStride stride = (PageStride)itr.next();
			
			// Collects the templates of strides, in comparator order, whose page set contains the page.
			if (stride.getPageSet().containsPage(pageNumber)) {
				list.add(stride.getTemplate());
			}
		}
		return list;
	}
	
	/**
	 * Recalculates the page information.
	 * At the end of the method, 
	 *     conflictingPages contains pages assigned to more than one template,
	 *     unassignedPages contains pages between first and last page without a template,
	 *     firstPage and lastPage contain the lowest and highest page numbers.
	 */
	private void updatePages() {
		// If the pageStrideList hasn't changed, leave the calculated values alone
		if (dirty == false) {
			return;
		}
		
		// Collect the templates for each page number
		pages = new TreeMap<Integer,ArrayList<IPageTemplate>>();
		// New sets are created rather than cleared, so views handed out earlier are left as they
		// were.
		this.conflictingPages = new TreeSet<Integer>();
		this.unassignedPages = new TreeSet<Integer>();
		
		Iterator itr = pageSetOrderedByPage.iterator();
		while (itr.hasNext()) {
			IPageStride pageStride = (IPageStride)itr.next();
			Iterator itr2 = pageStride.getPageSet().getPages().iterator();
			while (itr2.hasNext()) {
				Integer pageNum = (Integer)itr2.next();
				
				ArrayList<IPageTemplate> templateList = pages.get(pageNum);
				if (templateList == null) {
					templateList = new ArrayList<IPageTemplate>();
					pages.put(pageNum, templateList);
				}
				
				// One entry is added per stride. The same template reached through two strides
				// still makes the page a conflict.
				templateList.add(pageStride.getTemplate());
				
				if (templateList.size() > 1) {
					// The set keeps only one entry when three or more strides share a page.
					conflictingPages.add(pageNum);
				}
			}
		}

		// Save off the min and max page numbers
		firstPage = pages.isEmpty() ? 0 : pages.firstKey();
		lastPage = pages.isEmpty() ? 0 : pages.lastKey();
		
		// Map to the non-TreeSet representation
		this.array = new PageStride[pageSetOrderedByPage.size()];
		// The array follows comparator order, and getPageStride(index) indexes into it.
		pageSetOrderedByPage.toArray(array);
		
		// Gaps are found only between the first and last page. For example, pages 1, 2 and 5 leave
		// 3 and 4 unassigned.
		for (int i=firstPage; !pages.isEmpty() && i<=lastPage; i++) {
			if (pages.get(i) == null
			 || pages.get(i).isEmpty()) {
				unassignedPages.add(i);
			}
		}
		
		// Cleared only after every derived value has been rebuilt.
		dirty = false;
	}
	
	/**
	 * Gets the page stride saved at the specified position.
	 */
	public IPageStride getPageStride(int index) {
		updatePages();
		return this.array[index];
	}
	
	/**
	 * Gets the number of PageStrides in the list.
	 * @return size of the page stride list
	 */
	public int getNumberOfPageStrides() {
		updatePages();
		return this.array.length;
	}
	
	public PageStride[] getPageStrides() {
		updatePages();
		// Returns the internal array itself, not a copy.
		return this.array;
	}
}
