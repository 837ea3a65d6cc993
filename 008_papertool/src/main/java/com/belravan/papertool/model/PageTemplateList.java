/*
 * Keeps the page-to-template assignment of a document as a list indexed by page minus one, where a
 * null entry is an unassigned page. Mutators such as setPage, insertPage and removePage, and the
 * stride-based insert, move and remove methods built on them, edit that list and call setDirty.
 * setDirty flags the derived views as stale and notifies listeners. Readers of strides, page sets
 * and first or last page call updatePageStrides first. That rebuilds the per-template page sets, a
 * stride set sorted by first page, and one single-page stride per page. DEFAULT_VALIDATOR compares
 * two lists template by template.
 */
package com.belravan.papertool.model;

import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An efficient implementation of the page template 
 * list interface. 
 * 
 *
 */
public class PageTemplateList implements IPageTemplateList {
	public static final EntryComparator PAGESTRIDE_COMPARATOR = new EntryComparator();
    /**
     * Accepts to as reachable by valid moves when a condition holds for every template of from
     * that still has pages in to and spans more than two pages: both normalized page sets must
     * split into the same number of simple page sets, with equal strides in the same order.
     * Templates with at most two pages are not checked. For example, a template whose parts have
     * strides 2 and 3 in from must have parts with strides 2 and 3, in that order, in to.
     */
    public static final IMoveValidator DEFAULT_VALIDATOR = new IMoveValidator() {
		public boolean canBeProducedByValidMoves(IPageTemplateList from, IPageTemplateList to) {
			for (IPageStride stride: from.getPageStrides()) {
				IPageStride toStride = to.getPageStride(stride.getTemplate());
				if (toStride == null) 
					// Ignore unused templates
					continue;
				IPageSet fromSet = stride.getPageSet().normalize();
				IPageSet toSet = toStride.getPageSet().normalize();
				if (fromSet.getPageCount() > 2) {
					SimplePageSet[] pageSets = extractSimplePageSets(fromSet);
					SimplePageSet[] tPageSets = extractSimplePageSets(toSet);
					if (tPageSets.length != pageSets.length)
						return false;
					for (int i = 0; i < pageSets.length; i++) {
						if (tPageSets[i].getStride() != pageSets[i].getStride())
							return false;
					}
				}
			}
			return true;
		}

		// Flattens a page set into its simple parts, depth first in include order.
		public SimplePageSet[] extractSimplePageSets(IPageSet pages) {
			ArrayList<SimplePageSet> out = new ArrayList<SimplePageSet>();
			extractSimplePageSets(pages, out);
			return out.toArray(new SimplePageSet[out.size()]);
		}

		public void extractSimplePageSets(IPageSet pages, ArrayList<SimplePageSet> out) {
			if (pages instanceof CompoundPageSet) {
				IPageSet[] p = ((CompoundPageSet) pages).getIncludes();
				for (int i = 0; i < p.length; i++) {
					extractSimplePageSets(p[i], out);
				}
			} else if (pages instanceof SimplePageSet) {
				out.add((SimplePageSet) pages);
			} else if (pages instanceof OnePagePageSet) {
				// A single page becomes a SimplePageSet starting and ending at that page; page set
				// types other than these three add nothing.
				out.add(new SimplePageSet(pages.getFirstPage(), 1, pages.getFirstPage()));
			}
		}
	};

	
    /**
     * The page templates. 
     */
    private LinkedList<IPageTemplate> templates = new LinkedList<IPageTemplate>(); 
    
    /**
     * Templates and their sets of pages.
     */
    private IdentityHashMap<IPageTemplate, IPageSet> pages = new IdentityHashMap<IPageTemplate, IPageSet>();

    /**
     * Stride sets in order. 
     */
    private SortedSet<PageStride> sortedPages = new TreeSet<PageStride>(PAGESTRIDE_COMPARATOR);
    
    /**
     * Stride sets that have not been compacted. 
     */
    private SortedSet<PageStride> expandedPageStrides = new TreeSet<PageStride>(PAGESTRIDE_COMPARATOR);
    
    /**
     * Set by every mutation and cleared by updatePageStrides; it starts true so that the first
     * read builds the caches.
     */
    private boolean dirty = true;
    
    /**
     * Listeners that will be notified when the page 
     * template list changes 
     */
    private ChangeListenerList<PropertyChangeEvent> listeners = new ChangeListenerList<PropertyChangeEvent>();

    /**
     * Cached lowest assigned page, or 1 when no page is assigned.
     */
    private int firstPage;
    
    /**
     * Cached highest assigned page; when no entry is assigned it equals the list size, which is 0
     * for an empty list.
     */
    private int lastPage;

    /**
     * True once some template covers two or more pages.
     */
    private boolean hasStrides = false;
    
    /**Index at which firstPageOf starts its search.
     * 
     */
    private int lastIndexOfPageTemplate=0;
    
    /**
     * Property name of the event fired by setDirty.
     */
    static final public String PAGE_TEMPLATE_LIST_CHANGED = "page.template.list.changed";

    
    public PageTemplateList() {
    	super();
    }
    
    /**
     * Pages are assigned in stride order, so a page listed by two strides ends up with the later
     * stride's template.
     */
    public PageTemplateList(IPageStride... strides) {
        TreeMap<Integer, IPageTemplate> spages = new TreeMap<Integer, IPageTemplate>();
        for (int i = 0; i < strides.length; i++) {
        	for (Integer p: strides[i].getPageSet().getPages()) {
        		setPage(strides[i].getTemplate(), p);
        	}
        }
    }
    
    public PageTemplateList(SortedMap<Integer, IPageTemplate> spages) {
    	for (Map.Entry<Integer, IPageTemplate> elem: spages.entrySet()) {
    		elem.getKey();
    		setPage(elem.getValue(), elem.getKey());
    	}
    }

    /**
     * Pads the list with unassigned entries up to page, then overwrites that entry and returns the
     * previous template, null for a new or unassigned page. setPage(t, 5) on an empty list leaves
     * pages 1 to 4 unassigned.
     */
    public IPageTemplate setPage(IPageTemplate template, int page) {
    	int index = toIndex(page);

    	ensureSize(index+1);
        IPageTemplate oldTemplate = templates.set(index, template);
        setDirty();
        return oldTemplate;
    }
    
    /**
     * Called after each change so that cached strides are rebuilt lazily; listeners receive this
     * list as the new value and null as the old value.
     */
    private void setDirty() {
    	dirty = true;
    	listeners.notifyListeners(new PropertyChangeEvent(this, PAGE_TEMPLATE_LIST_CHANGED, null, this));
    }
    
    /**
     * Pages are 1-based; page 0 or below is rejected.
     */
    public static int toIndex(int page) {
    	int index = page-1;
		if (index < 0) {
			throw new IllegalArgumentException("Page out of bounds");
		}
		return index;
    }

    public static int toPage(int index) {
    	int page = index+1;
		return page;
    }
    
    /**
     * Appends nulls until the list holds min entries; does nothing when it is already that long.
     */
    private void ensureSize(int min) {
    	int nTemplates = templates.size();
    	int toAdd = min-nTemplates;
    	for (int i = 0; i < toAdd; i++) {
    		templates.add(null);
    	}
    }
    
    /* (non-Javadoc)
     * @see com.belravan.papertool.model.IPageTemplateList#insertPage(com.belravan.papertool.model.IPageTemplate, int)
     */
    public void insertPage(IPageTemplate template, int page) {
    	int index = toIndex(page);

    	ensureSize(index+1);
        // An unassigned slot, including one just padded, is filled in place; an occupied one is
        // pushed up. With [A,B], insertPage(C,2) gives [A,C,B] and insertPage(C,4) gives
        // [A,B,null,C].
        if (templates.get(index) == null) {
        	templates.set(index, template);
        } else {
        	templates.add(index, template);
        }
        setDirty();
    }

    public void removePage(int page) {
    	int index = toIndex(page);

    	// Unlike setPage, removal does not pad; later pages shift down by one.
    	if (index >= templates.size())
    		throw new IllegalArgumentException();

    	templates.remove(index);
        setDirty();
    }
    
    public int insertPagesBefore(IPageStride[] strides, int page) {
    	int add = 0;
        // Each stride starts where the previous stride's count moved the insertion point, and the
        // counts are summed.
        for (int i = 0; i < strides.length; i++) {
        	int s = insertPagesBefore(strides[i], page);
        	page += s;
        	add += s;
        }
        return add;
    }
    
    public int insertPagesBefore(IPageStride stride, int page) {
        // Shifts the stride's pages so its first page lands on page, inserts each one, and returns
        // how many of the shifted pages are at or below page.
        int offset = page-stride.getPageSet().getFirstPage();
        IPageSet npages = stride.getPageSet().offsetPageSet(offset);
        IPageTemplate template = stride.getTemplate();
        for (Integer p: npages.getPages()) {
        	insertPage(template, p);
    	}
        setDirty();
        return npages.getPageCountLessThan(page+1);
    }
    
    public int getFirstPage(IPageTemplate template) {
    	updatePageStrides();
    	// The template must have at least one page; otherwise the cached lookup is null.
    	return pages.get(template).getFirstPage();
    }
    
    public void removePages(IPageSet pages) {
    	int offset = 0;
    	// Each removal shifts later pages down by one, so subtracting the number already removed
    	// maps original page numbers to current ones; this needs the pages in ascending order.
    	// Removing {2,4} removes page 2, then page 3, which was page 4.
    	for (Integer p: pages.getPages()) {
    		removePage(p-offset);
    		offset++;
    	}
    	setDirty();
    }

	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPageTemplateList#createWorkingCopy()
	 */
	public IPageTemplateList createWorkingCopy() {
		// Copies the entry list only, so the template objects are shared. Listeners are not
		// carried over, and setDirty makes the copy rebuild its caches.
		PageTemplateList result = new PageTemplateList();
		result.templates = (LinkedList<IPageTemplate>) templates.clone();
		result.setDirty();
		return result;
	}

	public int movePagesBefore(SortedSet<PageStride> strides, int page) {
		return movePagesBefore(strides.toArray(new PageStride[strides.size()]), page);
	}
    
    public int movePagesBefore(IPageStride[] strides, int page) {
    	int add = 0;
        for (int i = 0; i < strides.length; i++) {
        	int s = movePagesBefore(strides[i], page);
        	page += s;
        	add += s;
        }
        return add;
    }
    
	public int movePagesBefore(IPageStride stride, int page) {
		IPageSet pageSet = stride.getPageSet();
		// Removing the stride's pages that lie before the target moves the target down by that
		// many, so insertion uses the adjusted page. Moving pages {1,2} before page 5: two pages
		// precede it, so they are removed and reinserted before page 3.
		int countBefore = pageSet.getPageCountLessThan(page);
		removePages(pageSet);
		return insertPagesBefore(stride, page-countBefore)-countBefore;
	}

	public void movePagesToEnd(IPageStride stride) {
		// Targets one past the last assigned page, so a trailing unassigned slot is filled rather
		// than left as a gap.
		movePagesBefore(stride, getLastPage()+1);
	}
    
    public int getFirstPage() {
    	updatePageStrides();
    	return this.firstPage;
    }

    public int getLastPage() {
    	updatePageStrides();
    	return this.lastPage;
    }

	public int getNextUnassignedPage(int page) {
		return 0;
	}
	
	private void updatePageStrides() {
		// Rebuilds the caches only after a change; this first pass finds the first and last
		// assigned pages.
		if (dirty) {
			this.firstPage = 1;
			this.lastPage = templates.size();
			this.hasStrides = false;
			if (!templates.isEmpty()) {
				boolean first = false;
				int page = 1;
				for (IPageTemplate template: templates) {
					if (!first && template != null) {
						firstPage = page;
						first = true;
					}
					if (template != null)
						lastPage = page;
					page++;
				} 
			}

			//Build page->strides map
			IdentityHashMap<IPageTemplate, TreeSet<Integer>> temp = 
				new IdentityHashMap<IPageTemplate, TreeSet<Integer>>();
			// Groups page numbers by template identity, so equal but distinct template objects get
			// separate groups.
			int page = 1;
			for (IPageTemplate template: templates) {
				if (template != null) {
					TreeSet<Integer> pages = temp.get(template);
					if (pages == null) {
						pages = new TreeSet<Integer>();
						temp.put(template, pages);
					}
					pages.add(page);
					if (!hasStrides && pages.size() > 1) {
						hasStrides = true;
					}
				}
				page++;
			}

			// Merge into strides
			pages.clear();
			sortedPages.clear();
			for (IPageTemplate template: temp.keySet()) {
				// Each group becomes one page set and one stride; sortedPages orders them by first
				// page.
				IPageSet spages = CompoundPageSet.constructPageSet(temp.get(template));
				pages.put(template, spages);
				sortedPages.add(new PageStride(template, spages));
			}
			
			expandedPageStrides.clear();
			// One single-page stride per page in the assigned span, including gaps whose template
			// is null.
			for (int p = this.firstPage; p <= this.lastPage; p++) {
				expandedPageStrides.add(new PageStride(getPageTemplate(p), new OnePagePageSet(p)));
			}	
		}
		dirty = false;
	}

	public IPageSet getPages(IPageTemplate paper) {
		updatePageStrides();
		return pages.get(paper);
	}

	/**
	 * Reads the entry list directly, without the caches; a page beyond the list size makes
	 * LinkedList.get throw IndexOutOfBoundsException.
	 */
	public IPageTemplate getPageTemplate(int page) {
		return templates.get(toIndex(page));
	}
	
	public SortedMap<Integer, IPageTemplate> getPages() {
		return getPages((IPageSet) null);		
	}
	
	public SortedMap<Integer, IPageTemplate> getPages(IPageSet filter) {
		updatePageStrides();
		TreeMap<Integer, IPageTemplate> result = new TreeMap<Integer, IPageTemplate>();
		// Unassigned pages are absent from the map; a null filter keeps all pages.
		for (IPageTemplate template: pages.keySet()) {
			for (Integer page : pages.get(template).getPages()) {
				if (filter != null && !filter.containsPage(page))
					continue;
				result.put(page, template);
			}
		}
		return result;
    }
	
	public SortedSet<PageStride> getPageStrides() {
		updatePageStrides();
		// The returned set is the live cache, cleared and refilled on the next rebuild.
		return sortedPages;
	}
	
	public PageStride getPageStride(IPageTemplate template) {
		updatePageStrides();
		IPageSet pageSet = pages.get(template);
		// Builds a new stride on each call, or returns null when the template has no pages.
		return pageSet == null? null : new PageStride(template, pageSet);
	}
	
	public SortedSet<PageStride> getExpandedPageStrides(IPageTemplate template) {
		updatePageStrides();
		TreeSet<PageStride> result = new TreeSet<PageStride>(PAGESTRIDE_COMPARATOR);
		for (PageStride stride: expandedPageStrides) {
			// Matches templates by identity; passing null selects the unassigned gap pages.
			if (stride != null && stride.getTemplate() == template)
				result.add(stride);
		}
		return result;
	}

	public SortedSet<PageStride> getExpandedPageStrides(IPageSet pages) {
		updatePageStrides();
		TreeSet<PageStride> result = new TreeSet<PageStride>(PAGESTRIDE_COMPARATOR);
		for (PageStride stride: expandedPageStrides) {
			// Each expanded stride holds one page, so testing its first page tests the whole
			// stride.
			if (stride != null && pages.containsPage(stride.getPageSet().getFirstPage()))
				result.add(stride);
		}
		return result;
	}
	
	public SortedSet<PageStride> getExpandedPageStrides() {
		updatePageStrides();
		return expandedPageStrides;
	}

	public void addPage(IPageTemplate template) {
		// Appends after the last entry, including trailing unassigned ones.
		setPage(template, templates.size()+1);
	}
	
	public IPageTemplateList compact() {
		// Drops unassigned entries and renumbers the rest in order, so [A,null,B] becomes [A,B].
		// Listeners are not copied.
		PageTemplateList result = new PageTemplateList();
		for (IPageTemplate template: templates) {
			if (template != null)
				result.addPage(template);
		}
		return result;
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getPageStrides().toString();
    }
    
    public List<IPageTemplate> getTemplates() {
		// Returns a copy, so callers cannot change this list through it.
		return new ArrayList<IPageTemplate>(templates);
	}
    
	public void apply(IPageTemplateList pages) {
		// Replaces the entries with a copy of the other list's templates; listeners stay
		// registered and are notified.
		templates = new LinkedList<IPageTemplate>(pages.getTemplates());
		setDirty();
	}

	public boolean hasStrides() {
		updatePageStrides();
		return hasStrides;
	}
	
	/**
	 * Locate the first occurrence of a page template by doing two concurrent searches in
	 * forward and backward. This saves up to 50% look up time compare to linear search. 
	 *  
	 * @param template
	 * @return First page that containing the passed in paper template
	 */
	public int firstPageOf(IPageTemplate template) {
		// Compares templates by identity and reads the entry list without rebuilding the caches.
		int nTemplates = templates.size();
		if (nTemplates ==0) //if templates list is empty.
			return -1;
		
		// Probes index start, then start+1 and start-1 (wrapping), and so on. With n=5 and start 0
		// the order is 0,0,1,4,2,3. A forward hit is returned at once; a backward hit is kept and
		// replaced by later, lower ones, so the lowest page is returned.
		int found = -1;
		// n/2+1 rounds from both directions reach every index; for n=5 that is 3 rounds.
		for(int i = 0; i < (nTemplates/2 +1); i++) {			
			int upsearch = (i + lastIndexOfPageTemplate) % nTemplates; 			
			if (templates.get(upsearch) == template) 			
				return toPage(upsearch);
			int downsearch = (nTemplates + lastIndexOfPageTemplate - i) % nTemplates; 
			if (templates.get(downsearch) == template)
				found = downsearch;
		}
		return found < 0 ? -1 : toPage(found); // -1 when not found
	}
	
	public void addListener(IListener<PropertyChangeEvent> listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(IListener<PropertyChangeEvent> listener) {
		this.listeners.removeListener(listener);
	}
	
	/**
	 * Comparator for entries in the page to paper pairs  
	 */
	public static class EntryComparator implements Comparator<PageStride> {
		public int compare(PageStride e1, PageStride e2) {
			// Orders strides by first page. Ties fall back to the identity hash of the template,
			// so distinct templates starting on one page usually both stay in a TreeSet. A null
			// template hashes to 0.
			int page1 = e1.getPageSet().getFirstPage();
			int page2 = e2.getPageSet().getFirstPage();
			if (page1 != page2) {
				return new Integer(page1).compareTo(new Integer(page2));
			} else {
				return new Integer(System.identityHashCode(e1.getTemplate())).compareTo(
						new Integer(System.identityHashCode(e2.getTemplate())));
			}
		}
	}

}
