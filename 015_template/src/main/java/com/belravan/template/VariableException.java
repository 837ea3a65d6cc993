/*
 * A checked exception that carries an optional message and adds no state of its own.
 */
package com.belravan.template;

public class VariableException extends Exception {
	private static final long serialVersionUID = 1L;

	public VariableException() {
	}

	public VariableException(String message) {
		super(message);
	}

	
}
