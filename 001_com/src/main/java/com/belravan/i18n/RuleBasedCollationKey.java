package com.belravan.i18n;

/**
 * The collation key the collator penlet computes for a string.
 */
public class RuleBasedCollationKey extends CollationKey {
	private final String key;

	public RuleBasedCollationKey(String source, String key) {
		super(source);
		this.key = key;
	}
}
