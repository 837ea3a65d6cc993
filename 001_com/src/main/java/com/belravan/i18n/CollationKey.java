package com.belravan.i18n;

/**
 * A string prepared for repeated comparison by a {@link Collator}.
 */
public abstract class CollationKey {
	private final String source;

	protected CollationKey(String source) {
		this.source = source;
	}

	public String getSourceString() {
		return source;
	}
}
