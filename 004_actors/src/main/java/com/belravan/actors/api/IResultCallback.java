package com.belravan.actors.api;

/**
 * A callback for processing method results.
 */
public interface IResultCallback<T> {
	public void setResult(T result);
	public void setException(Throwable throwable);
	/**
	 * Lets the producer check whether the result is still wanted.
	 */
	public boolean isCancelled();
}
