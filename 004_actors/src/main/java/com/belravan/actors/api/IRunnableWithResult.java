package com.belravan.actors.api;

/**
 * A runnable that has a result.
 */
public interface IRunnableWithResult {
	/**
	 * Executes this runnable and returns its result.
	 */
	public Object run();
}
