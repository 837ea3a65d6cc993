/*
 * Checked exception that wraps whatever failure occurred while resolving a condition expression.
 */
package com.belravan.actors.internal;

public class ConditionalParseException extends Exception {
	public ConditionalParseException(Exception e) {
		super(e);
	}
}
