/*
 * Describes a page size in AU by width, height and a named, oriented format, and holds a table of
 * standard sizes declared in portrait. transpose swaps width and height and flips the orientation,
 * caching the result in both objects so each points at the other. find compares a width and height
 * against the table in portrait, then landscape, or in one given orientation, and falls back to an
 * Unknown size format when nothing matches exactly. Equality and hashing use width, height, format
 * name and orientation.
 */
package com.belravan.papertool.model;

/** Represents a common paper size.
 * 
 * The size is represented as a FormatDescription and the actual width and
 * height of the page in AU are also maintained separately here.
 * 
 *  Common page formats are declared as constants in this class.
 * 
 *
 */
public class PageDimensions {
	
	/**
	 * Width is given before height, so in each of these portrait constants the width is the
	 * smaller side.
	 */
	public static final PageDimensions A0 = new PageDimensions("A0", 22426, 31706);
	public static final PageDimensions A1 = new PageDimensions("A1", 15840, 22426);
	public static final PageDimensions A2 = new PageDimensions("A2", 11200, 15840);
	public static final PageDimensions A3 = new PageDimensions("A3", 7920, 11200);
	public static final PageDimensions A4 = new PageDimensions("A4", 5600, 7920);
	public static final PageDimensions A5 = new PageDimensions("A5", 3946, 5600);
	public static final PageDimensions A6 = new PageDimensions("A6", 2800, 3946);
	public static final PageDimensions A7 = new PageDimensions("A7", 1872, 2800);
	public static final PageDimensions B0 = new PageDimensions("B0", 27466, 38826);
	public static final PageDimensions B1 = new PageDimensions("B1", 19413, 27466);
	public static final PageDimensions B2 = new PageDimensions("B2", 13733, 19413);
	public static final PageDimensions B3 = new PageDimensions("B3", 9705, 13733);
	public static final PageDimensions B4 = new PageDimensions("B4", 6853, 9706);
	public static final PageDimensions B5 = new PageDimensions("B5", 4853, 6853);
	public static final PageDimensions B6 = new PageDimensions("B6", 3413, 4853);
	public static final PageDimensions B7 = new PageDimensions("B7", 2426, 3413);
	public static final PageDimensions LETTER = new PageDimensions("Letter", 5757, 7450);
	public static final PageDimensions LEDGER = new PageDimensions("Ledger", 7450, 11514);
	public static final PageDimensions INDEXCARD = new PageDimensions("Index card", 2032, 3386);

   /** Constant to represent portrait orientation. */
	public static final int PORTRAIT=0;
	/** Constant to represent landscape orientation. */
	public static final int LANDSCAPE=1;
	/** The default page size */
	public static final PageDimensions DEFAULT = PageDimensions.LETTER.toOrientation(PORTRAIT);
	
	/** The format used for sizes that match no known page format */
	public static final FormatDescription UNKNOWN = new FormatDescription("Unknown size", PORTRAIT);

	public static final int MIN_HEIGHT = 512;
	public static final int MIN_WIDTH = 512;
	public static final int MAX_HEIGHT = 0xFFFF;
	public static final int MAX_WIDTH = 0xFFFF;
	
	private String userFriendlyName;
	private int widthInAU;
	private int heightInAU;
	/**
	 * Filled lazily by transpose; once set, this object and its transpose refer to each other.
	 */
	private PageDimensions transposedPageDimensions;
	private FormatDescription format;
	
	/**
	 * Leaves format null and both sizes zero.
	 */
	public PageDimensions() {
	}
	
	/**
	 * The format built here is always portrait, whatever sizes are passed.
	 */
	public PageDimensions(String userFriendlyName, int widthInAU, int heightInAU) {
		this(new FormatDescription(userFriendlyName, PORTRAIT), widthInAU, heightInAU);
	}

	public PageDimensions(FormatDescription format, int widthInAU, int heightInAU) {
		this.format = format;
		this.widthInAU = widthInAU;
		this.heightInAU = heightInAU;
	}
	
	public int getWidth() {
		return widthInAU;
	}
	
	public int getHeight() {
		return heightInAU;
	}
	
	/**
	 * Builds a new array on every call; B7 is declared above but is not among these 18 entries, so
	 * lookups never return it.
	 */
	public static PageDimensions[] getAllPageDimensions() {
		return new PageDimensions[] { A0, A1, A2, A3, A4, A5, A6, A7,
										B0, B1, B2, B3, B4, B5, B6,
										LETTER, LEDGER, INDEXCARD};
	}
	
	/**
	 * A size and its transpose give the same XOR of width and height and differ only through the
	 * format hash.
	 */
	public int hashCode() {
		return format.hashCode() ^ widthInAU ^ heightInAU;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof PageDimensions) {
			return equals((PageDimensions)obj);
		}
		return false;
	}

	public FormatDescription getFormat() {
		return format;
	}
	
	/**
	 * E.g. A4 (5600 x 7920, portrait) gives a landscape A4 of 7920 x 5600; the result is kept and
	 * linked back, so calling transpose on it returns A4 itself rather than a new object.
	 */
	public PageDimensions transpose() {
		
		if (this.transposedPageDimensions == null) {
			this.transposedPageDimensions = new PageDimensions(
					new FormatDescription(
							this.format.getName(), 
							this.format.getOrientation() == PORTRAIT
										? LANDSCAPE
										: PORTRAIT),
					heightInAU, widthInAU);
			this.transposedPageDimensions.transposedPageDimensions = this;
		}
		
		return this.transposedPageDimensions;		
	}

	/**
	 * When the orientation differs, transpose decides the result: a portrait format becomes
	 * LANDSCAPE and any other becomes PORTRAIT.
	 */
	public PageDimensions toOrientation(int newOrientation) {
		if (getFormat().getOrientation() == newOrientation) {
			return this;
		}

		return transpose();
	}
	
	public boolean equals(PageDimensions dim) {
		if (this.getWidth() == dim.getWidth()
		 && this.getHeight() == dim.getHeight()
		 && this.getFormat().equals(dim.getFormat())) {
			return true;
		}
		return false;
	}
	
	public String toString() {
		return format + " (W: " + widthInAU + ", H: " + heightInAU + ")";
	}
	
	/**
	 * E.g. find(7920, 5600) finds no portrait entry, then matches A4 in landscape; find(1000,
	 * 2000) matches neither and returns an Unknown size portrait object with those sizes.
	 */
	public static PageDimensions find(int width, int height) {
		PageDimensions result = innerFind(width, height, PORTRAIT);
		if (result == null) {
			result = innerFind(width, height, LANDSCAPE);
		}
		if (result == null) {
			result = new PageDimensions(UNKNOWN, width, height);
		}
		return result;
	}
	
	/**
	 * Without a match the Unknown object is transposed for any orientation but portrait, swapping
	 * the sizes: find(1000, 2000, LANDSCAPE) returns width 2000 and height 1000.
	 */
	public static PageDimensions find(int width, int height, int orientation) {
		PageDimensions result = innerFind(width, height, orientation);
		if (result == null) {
			result = (new PageDimensions(UNKNOWN, width, height)).toOrientation(orientation);
		}
		return result;
	}
	
	/**
	 * Each entry is turned to the requested orientation, reusing cached transposes, and must match
	 * width and height exactly; the first hit in table order wins.
	 */
	private static PageDimensions innerFind(int width, int height, int orientation) {
		PageDimensions[] pageDims = PageDimensions.getAllPageDimensions();
		for (int i=0; i<pageDims.length; i++) {
			PageDimensions dim = pageDims[i].toOrientation(orientation);
			if (dim.getHeight() == height
			 && dim.getWidth() == width) {
				return dim;
			}
		}
		return null;
	}
	
	/** Represents the user-visible information of a page size.
	 * 
	 *
	 */
	public static class FormatDescription {
		private String userFriendlyName;
		private int orientation;
		
		public FormatDescription(String userFriendlyName, int orientation) {
			this.userFriendlyName = userFriendlyName;
			this.orientation = orientation;			
		}
		
		public String getName() {
			return userFriendlyName;
		}
		
		public int getOrientation() {
			return orientation;
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof FormatDescription) {
				return equals((FormatDescription)obj);
			}
			return false;
		}
		
		/**
		 * Consistent with equals, which compares the same name and orientation.
		 */
		public int hashCode() {
			return userFriendlyName.hashCode() ^ orientation;
		}
		
		public boolean equals(FormatDescription format) {
			if (format.userFriendlyName.equals(this.userFriendlyName)
			 && format.orientation == this.orientation) {
				return true;
			}
			return false;
		}
		
		public String toString() {
			
			// Any orientation other than PORTRAIT prints as Landscape.
			String orientationString = orientation == PORTRAIT
			                           ? " [Portrait]"
			                           : " [Landscape]";
			return userFriendlyName + orientationString;
		}
	}
}
