package com.belravan.papertool.model;

import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Interface object that allows manipulation of the PageStrides - PageSets and
 * PageTemplates - that make up the Pages in a Document. A PageTemplate object
 * can be applied to many PageSets however there is no direct link between
 * PageSets and PageTemplates. Instead the mapping between is represented by a
 * PageStride object.
 * 
 * 
 */                   
public interface IPageTemplateList {

	/** Interface used by model updater to validate page moves. In some cases that
	 * may not be permitted by the model updater. A good example is when the user
	 * is trying to move pages in a group of pages and some pages in the group are
	 * locked. We don't expect the model updater to actually check if the pages in the
	 * move group are locked, this expensive check will be done by whatever object implements
	 * this interface
	 * 
	 *
	 */
	public interface IMoveValidator {
		/** Check to see if the next page template list was produced by a set of valid moves.
		 * If we think about each page on the page list as a block, then the move valid will
		 * examine all the possible block sequences of length one or greater from the current
		 * page template list, and see whether the next page template list could have been 
         * produced.
		 * 
		 * @param pt1 current page template list
		 * @param pt2 next page template list
		 * @return true if pt2 could have been produced by legal moves of pages or sets of pages in pt1 
		 */
		public boolean canBeProducedByValidMoves(IPageTemplateList pt1, IPageTemplateList pt2); 
	}
	

    /**
     * Changes the <TT>IPageTemplate</TT> assigned to a page
     * 
     * @param pageTemplate The new page template the page is to be changed to
     * @param pageNo The page number
     * 
     * @return The old page template for that page
     */
    IPageTemplate setPage(IPageTemplate pageTemplate, int pageNo);

    /**
     * Inserts a page before any page.
     * 
     * @param pageTemplate The <TT>IPageTemplate</TT> of page to be added
     * @param pageNo The page number the inserted page appears at after the operation
     */
    void insertPage(IPageTemplate pageTemplate, int pageNo);
    
    /**
     * Remove a single page by page number
     * 
     * @param pageNo page number to be removed
     */
    void removePage(int pageNo);

    /**
     * Insert a stride before (i.e. on a lower page number) than the
     * given page number.
     * 
     * @param stride PageStride to be added
     * @param pageNo page number that will come after the new stride
     * @return the number of pages added
     */
    int insertPagesBefore(IPageStride stride, int pageNo);

    /**
     * Inserts a set of <TT>PageStrides</TT> before (i.e. on a lower page number)
     * than the given page number.
     * 
     * @param setOfStrides Set of <TT>PageStrides</TT> to be added
     * @param pageNo The page number that will come after the inserted pages
     * 
     * @return The number of pages added
     */
    int insertPagesBefore(IPageStride[] setOfStrides, int pageNo);

    /**
     * Returns the first page that a given PageTemplate appears on.
     * 
     * @param pageTemplate PageTemplate who's first appearing page we're looking for
     * 
     * @return The first page that pageTemplate appears on
     */
    int getFirstPage(IPageTemplate pageTemplate);

    /**
     * Remove a set of pages from page list. If pages are standalone, they are
     * removed and page numbers shift as a result. If pages are part of a
     * PageSet, they are removed from the set. Once a gap appears in a Set, a new
     * gap is created.
     * 
     * @param iPageSet Set of pages to remove
     */
    void removePages(IPageSet iPageSet);

    /**
     * Array and SortedSet overloads of moving strides; the single-stride version below documents
     * pageNo as the page that ends up after the moved pages.
     */
    int movePagesBefore(IPageStride[] setOfStrides, int pageNo);

    /**
     * Takes the concrete PageStride type, unlike the array overload, which takes IPageStride.
     */
    int movePagesBefore(SortedSet<PageStride> setOfStrides, int pageNo);

    /**
     * Move an entire stride before (i.e. at a lower page number) than the
     * given page number.
     * 
     * @param stride stride to move
     * @param pageNo number of the page that will come after the moved stride
     */
    public abstract int movePagesBefore(IPageStride stride, int pageNo);

    /**
     * Move the given pages (by stride) of the given template to the end of the list
     * @param stride PageStride specifying which pages to move to the end
     */
    public abstract void movePagesToEnd(IPageStride stride);
    
    /**
     * Finds the first page assigned to any PageStride
     * 
     * @return The lowest page number assigned to a PageStride
     */
    int getFirstPage();

    /**
     * Finds the last page assigned to any PageStride
     * 
     * @return The highest page number assigned to any PageStride
     */
    int getLastPage();

    /**
     * Returns all pages which match given page template
     * 
     * @param pageTemplate Page template for which we're searching
     * 
     * @return All pages which match <TT>PageTemplate</TT>
     */
    IPageSet getPages(IPageTemplate pageTemplate);
    
    /**
     * Get the <TT>PageTemplate</TT> assigned to a given page
     * 
     * @param iPageNo The page we want to know the assigned <TT>PageTemplate</TT> of
     * 
     * @return The <TT>PageTemplate</TT> assigned to <TT>iPageNo</TT>.
     *         Returns <TT>null</TT> if none is assigned
     */
    IPageTemplate getPageTemplate(int iPageNo);

    /**
     * Maps page number to template in sorted order; for one page, getPageTemplate returns null
     * when no template is assigned.
     */
    SortedMap<Integer, IPageTemplate> getPages();

    SortedSet<PageStride> getPageStrides();

    /**
     * The expanded views can be limited to one template, while getPageStride returns a single
     * stride for that template.
     */
    SortedSet<PageStride> getExpandedPageStrides();

    SortedSet<PageStride> getExpandedPageStrides(IPageTemplate pageTemplate);

    IPageStride getPageStride(IPageTemplate template);

    /**
     * apply takes a working copy; edits made on the copy from createWorkingCopy reach this list
     * only through apply. IMoveValidator compares a current and a next list in the same way.
     */
    IPageTemplateList createWorkingCopy();

    /**
     * Takes only a template, with no page number, unlike insertPage.
     */
    void addPage(IPageTemplate newPage);

    /**
     * Use the returned list; the signature does not promise that this list itself changes.
     */
    IPageTemplateList compact();

    List<IPageTemplate> getTemplates();

    void apply(IPageTemplateList workingCopy);

    /**
     * Listeners receive PropertyChangeEvents; remove them with the same instance that was added.
     */
    void addListener(IListener<PropertyChangeEvent> listener);

    void removeListener(IListener<PropertyChangeEvent> listener);

    /**
     * Tests whether any <TT>PageStride</TT>s have been created for this page
     * list.  If so, a "save as" or similar operation is probably not what the
     * user wants
     * 
     * @return <TT>true</TT> if any <TT>PageStride</TT>s have been
     *         created; <TT>false</TT> otherwise
     */
    boolean hasStrides();
    
    /**
     * Returns the first page that given <TT>PageTemplate</TT> occurs
     * on in this template list
     * 
     * @param template the template for which we're seeking the first page
     * 
     * @return The first occurrence of template, or -1 if it's not on any pages
     */
    int firstPageOf(IPageTemplate template);
}
