package com.belravan.i18n;

/**
 * Locale-sensitive string comparison. The pen's collators (CollatorService) hand the work to the
 * collator penlet, passing the strength and decomposition they compare with.
 */
public abstract class Collator {
	/** Strength: differences of base letters only. */
	public static final int PRIMARY = 0;
	/** Strength: base letters and accents. */
	public static final int SECONDARY = 1;
	/** Strength: base letters, accents and case. */
	public static final int TERTIARY = 2;
	/** Decomposition: none. */
	public static final int NO_DECOMPOSITION = 0;

	public int getStrength() {
		return TERTIARY;
	}

	public int getDecomposition() {
		return NO_DECOMPOSITION;
	}

	public abstract int compare(String source, String target);

	public abstract CollationKey getCollationKey(String source);
}
