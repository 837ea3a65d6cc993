package com.belravan.papertool.model;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A set of pages implemented in terms of included and excluded
 * page sets. This class is mainly used by clients when parsing
 * textual descriptions of page ranges
 */
public class CompoundPageSet extends AbstractPageSet{

	/**
	 * Both arrays are kept as passed and handed out by the getters. includes must be non-null;
	 * excludes may be null.
	 */
	private IPageSet[] includes;
	private IPageSet[] excludes;
	/**
	 * These are the tightest bounds that hold an actual member page. containsPage uses them to
	 * reject pages early.
	 */
	private int firstPage, lastPage;
	
	/**
	 * Ctors
	 */
	public CompoundPageSet(IPageSet[] includes_,IPageSet[] excludes_)
	{
		includes = includes_;
		excludes = excludes_;
		computeFirstAndLastPage();
	}
	public CompoundPageSet(IPageSet[] includes_)
	{
		this(includes_,null);
	}
	
	public IPageSet[] getIncludes()
	{
		return includes;
	}
	
	public IPageSet[] getExcludes()
	{
		return excludes;
	}
	
	/**
	 * Starts from the widest include bounds, then walks inward page by page at each end until it
	 * finds a page the excludes do not remove. Example: includes 1-10 with excludes 1-3 and 9-10
	 * give bounds 4 to 8. With no member, including empty includes, firstPage ends above lastPage.
	 */
	private void computeFirstAndLastPage()
	{
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		
		for(int i = 0; i < includes.length; i++){
			if(includes[i].getFirstPage() < first){
				first = includes[i].getFirstPage();
			}
			if(includes[i].getLastPage() > last){
				last = includes[i].getLastPage();
			}
		}		
		
		boolean done = false;
		// The loop increments before it tests, so step back one to test the original bound first.
		first--;
		while(!done && (first <= last)){
			first++;
			// This must call innerContainsPage, since containsPage clips by firstPage and
			// lastPage, which are not set yet.
			done = innerContainsPage(first);
		}
		done = false;
		// Same pattern, stepping down from one past the upper bound.
		last++;
		while(!done && (last >= first)){
			last--;
			done = innerContainsPage(last);
		}
		
		firstPage = first;
		lastPage = last;
	}
	
	/**
	 * Pages outside the computed bounds are rejected without consulting the member sets.
	 */
	public boolean containsPage(int page) {
		if(page < firstPage){
			return false;
		}
		if(page > lastPage){
			return false;
		}
		
		return innerContainsPage(page);
	}

	/**
	 * A page belongs when any include holds it and no exclude does.
	 */
	public boolean innerContainsPage(int page){
		//If it's included but not excluded, include it.
		if(containsPage(page,includes)){
			if(!containsPage(page,excludes)){
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * A null array counts as holding nothing, which is what lets excludes be null.
	 */
	private static boolean containsPage(int page, IPageSet[] set)
	{
		if(set == null){
			return false;
		}
		for(int i = 0; i < set.length; i++){
			if(set[i].containsPage(page)){
				return true;
			}
		}
		return false;
		
	}
	
	public int getFirstPage() {
		return firstPage;
	}

	public int getLastPage() {
		return lastPage;
	}
	
	//Called for nice printing
	public String toString()
	{
		// Only the included sets are listed, comma separated; excludes do not appear.
		if(includes == null)
		{
			return "";
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < includes.length; i++)
		{
			buffer.append(includes[i].toString());
			if(i < includes.length - 1)
			{
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Constructs a page set from an array of page numbers.
	 * The given page set may be non-contiguous; this method
	 * will handle this case.
	 * <p>
	 * Nicely formats returned string:<br>  1:2:4, 5:6:7, 8<br>
	 * The pages are sorted before the set is built.
	 * 
	 * @param pages an array of page numbers
	 * @return
	 */
	public static IPageSet constructPageSet(int[] pages)
	{
		// The TreeSet sorts and drops duplicates, so input order and repeats do not matter.
		TreeSet<Integer> p = new TreeSet<Integer>();
		for(int i = 0; i < pages.length; i++)
		{
			p.add(pages[i]);
		}
		return constructPageSet(p);
	}
	
	/**
	 * Constructs a page set from a sorted set of page numbers
	 * The given page set may be non-contiguous; this method
	 * will handle this case.
	 * <p>
	 * Nicely formats returned string:<br>  1:2:4, 5:6:7, 8<br>
	 *  
	 * @param pages a sorted set of page numbers
	 * @return
	 */
	public static IPageSet constructPageSet(SortedSet<Integer> pages)
	{
		// Splits the sorted pages into runs with a constant gap. A run of three or more pages
		// becomes one SimplePageSet; a run of two becomes two single pages. Example:
		// 1,2,3,5,7,9,10 gives 1 to 3 step 1, 5 to 9 step 2, and the single page 10.
		Integer[] p = pages.toArray(new Integer[0]);
		int length = p.length;
		
		// For empty input this stays empty, which yields a CompoundPageSet with no includes and no
		// members.
		ArrayList<IPageSet> list = new ArrayList<IPageSet>();
		
		int i = 0;
		while(i < length)
		{
			//If it's the last page, construct a single page
			if(length - i == 1)
			{
				list.add(new OnePagePageSet(p[i]));
				i++;
				continue;
			}
			
			// diff ends as the number of pages in the run minus one.
			int diff = -1;
			int current = p[i+1] - p[i];
			
			int step = current;
			int start = p[i];
			
			// Leaves i one past the run's last page; the gap to the next page is what ends the
			// loop.
			while(i < length && (current == step))
			{
				if(i < length - 1)
				{
					current = p[i+1] - p[i];
				}
				diff++;
				i++;
			}
			
			//If there are at least two in this run, construct a page set
			if(diff > 1)
			{
				// Computes the run's last page, e.g. start 5, step 2 and diff 2 give 9.
				list.add(new SimplePageSet(start,step,start+step*diff));
			}
			else
			{
				list.add(new OnePagePageSet(start));
				list.add(new OnePagePageSet(start + step));
			}				
		}
		
		//If we've built a single page set, return that
		if(list.size() == 1)
		{
			return list.get(0);
		}
		//Otherwise, combine it into one page set.
		return new CompoundPageSet(list.toArray(new IPageSet[0]));
	}
	
	public static IPageSet constructPageSet(String range) {
		ArrayList<IPageSet> list = new ArrayList<IPageSet>();
		String[] parts = range.split(",");
		// String.split drops trailing empty strings, so only text made up solely of commas reaches
		// this. An empty string instead fails in parseInt.
		if(parts.length == 0)
		{
			throw new IllegalArgumentException("Empty set of pages");
		}
		for(int i = 0; i < parts.length; i++)
		{
			// Any malformed atom throws NumberFormatException and aborts the whole parse.
			list.add(constructPageSetAtom(parts[i]));
		}
		CompoundPageSet set = new CompoundPageSet(list.toArray(new IPageSet[0]));
		//If there's only one element, return that directly
		if(set.getIncludes().length == 1)
		{
			return set.getIncludes()[0];
		}
		return set;
	}

	//Each "atom" is of the form #-# for a beginning, ending range
	//or of the form x:y:z for an exact set definition
	static IPageSet constructPageSetAtom(String atom)
	{
		// The colon form is tried first, then the dash form; anything else must be a single
		// integer. A two-part colon atom such as 1:2 therefore fails as a single page.
		atom = atom.trim();
		String[] parts = atom.split(":");
		if(parts.length == 3)
		{
			int start = Integer.parseInt(parts[0].trim());
			int step = Integer.parseInt(parts[1].trim());
			int end = Integer.parseInt(parts[2].trim());
			return new SimplePageSet(start,step,end);
		}
		parts = atom.split("-");
		if(parts.length == 2)
		{
			int start = Integer.parseInt(parts[0].trim());
			int end = Integer.parseInt(parts[1].trim());					
			return new SimplePageSet(start,end);
		}
		
		//Try to construct a single page
		return constructOnePage(atom);
	}
	
	/**
	 * Returns a string version of this page set.
	 * This string, parsed into a page set, should
	 * be equal to the original page set.
	 */
	public static String toParsableString(IPageSet pages)
	{		
		// Relies on normalize producing a set whose toString the atom parser reads back.
		return pages.normalize().toString();
	}
	
	private static OnePagePageSet constructOnePage(String page)
	{
		return new OnePagePageSet(Integer.parseInt(page));		
	}
	
	/**
	 * Determines equality between two page sets
	 */
	public static boolean equals(IPageSet a, IPageSet b)
	{
		// Sets with different bounds are unequal without a page scan. Otherwise every page in the
		// span is compared, so the cost grows with the span.
		if(a.getFirstPage() != b.getFirstPage()){
			return false;
		}
		if(a.getLastPage() != b.getLastPage()){
			return false;
		}
		
		int start = a.getFirstPage();
		int end = a.getLastPage();
		for(int i = start; i <= end; i++)
		{
			if(a.containsPage(i) != b.containsPage(i)){
				return false;
			}			
		}
		return true;
	}
	
	public int getNextUnassignedPage(int after) {
		// Returns the smallest page at or after the argument that is not a member. Below firstPage
		// and above lastPage every page qualifies, so the argument itself comes back.
		if(after < firstPage - 1){
			return after;
		}
		if(after > lastPage){
			return after;
		}
		
		for(int i = after; i <= lastPage - 1; i++)
		{
			if(!containsPage(i)){
				return i;
			}
		}
		
		// When the set has members, lastPage is one of them, so after a full scan the next free
		// page is one past it.
		return lastPage + 1;
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPageSet#offsetPageSet(int)
	 */
	public IPageSet offsetPageSet(int offset) {
		// Shifts every include and exclude by the same offset; null excludes stay null.
		IPageSet[] i = new IPageSet[includes.length];
		for(int j = 0; j < includes.length; j++)
		{
			i[j] = includes[j].offsetPageSet(offset);
		}
		IPageSet[] e = null;
		if(excludes != null){
			e = new IPageSet[excludes.length];
			for(int j = 0; j < excludes.length; j++)
			{
				e[j] = excludes[j].offsetPageSet(offset);
			}
		}
		return new CompoundPageSet(i,e);			
	}
		
	public TreeSet<Integer> getPages() {
		// Builds a new set on every call: the union of the includes minus every exclude.
		TreeSet<Integer> incPages = new TreeSet<Integer>();
		for(int i = 0; i < includes.length; i++) {
			incPages.addAll(includes[i].getPages());
		}
		for(int i = 0; excludes != null && i < excludes.length; i++) {
			incPages.removeAll(excludes[i].getPages());
		}
		return incPages;
	}


	/**
	 * Counts members from min to max, both inclusive. Example: members 1, 3 and 5 with min 2 and
	 * max 5 give 2.
	 */
	public int getPageCount(int min, int max) {
		if(min > max){
			return 0;
		}
		return getPages().tailSet(min).headSet(max+1).size();
	}
}
