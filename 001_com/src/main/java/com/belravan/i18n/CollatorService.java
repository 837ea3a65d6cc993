/*
 * Provides locale-specific collation by forwarding each comparison or key request to a separate
 * collator penlet as an IsolateCommon service request. The request carries the strength, the
 * decomposition, and the locale's language and country as strings. When the reply is null or
 * empty, both methods log an error and fall back to plain String ordering.
 */
package com.belravan.i18n;

import com.belravan.isolate.IsolateCommon;

public class CollatorService extends Collator {
	Locale locale;

	/**
	 * Returns a collator for the specified locale.
	 */
	public static synchronized Collator getInstance(Locale desiredLocale) {
		// Each call builds a new instance; nothing is cached.
		return new CollatorService(desiredLocale);
	}

	public CollatorService(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The reply is expected to be the comparison result as decimal text; Integer.valueOf throws
	 * NumberFormatException on any other non-empty reply.
	 */
	public int compare(String source, String target) {
		// Make a service request to the collator penlet
		String result =
			IsolateCommon.sendServiceRequest(
				"com.belravan.collator.CollatorPenlet",
				new String[] {
					"compare",
					String.valueOf(getStrength()),
					String.valueOf(getDecomposition()),
					locale.getLanguage(),
					locale.getCountry(),
					source,
					target });
		if (result == null || result.equals("")) {
			IsolateCommon.log.error(
				"Collator failed to load, default to basic Java collation");
			return source.compareTo(target);
		}
		return Integer.valueOf(result).intValue();
	}

	public CollationKey getCollationKey(String source) {
		// Make a service request to the collator penlet
		String key =
			IsolateCommon.sendServiceRequest(
				"com.belravan.collator.CollatorPenlet",
				new String[] {
					"key",
					String.valueOf(getStrength()),
					String.valueOf(getDecomposition()),
					locale.getLanguage(),
					locale.getCountry(),
					source });
		// With no reply, the source text itself becomes the key string, paired with the original
		// source.
		if (key == null || key.equals("")) {
			IsolateCommon.log.error(
				"Collator failed to load, default to basic Java collation");
			key = source;
		}
		return new RuleBasedCollationKey(source, key);
	}
	
	public Locale getLocale() {
		return locale;
	}
}
