package com.belravan.sdk.common.logging;

/**
 * The log4j levels that {@link Logger} and its callers name from this package.
 */
public class Level extends org.apache.log4j.Level {
	private static final long serialVersionUID = 1L;

	public static final Level ERROR = new Level(ERROR_INT, "ERROR", 3);

	protected Level(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
