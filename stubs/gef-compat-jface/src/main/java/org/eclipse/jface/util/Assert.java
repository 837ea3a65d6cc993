/*
 * Stand-in for org.eclipse.jface.util.Assert, which the 4.30 platform no longer has and which
 * GEF/Draw2d 3.2 call. Shipped as a fragment of org.eclipse.jface; only the members GEF calls.
 */
package org.eclipse.jface.util;

public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		isNotNull(object, "");
	}

	public static void isNotNull(Object object, String message) {
		if (object == null)
			throw new IllegalArgumentException("null argument: " + message);
	}

	public static boolean isTrue(boolean expression) {
		return isTrue(expression, "");
	}

	public static boolean isTrue(boolean expression, String message) {
		if (!expression)
			throw new IllegalArgumentException("assertion failed: " + message);
		return expression;
	}
}
