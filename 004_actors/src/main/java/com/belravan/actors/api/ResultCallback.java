package com.belravan.actors.api;

/**
 * ResultCallback is a convenience class for response message sending. An instance of this class created on the
 * client side will be called back with the result of an actor method that was executed,
 * or exception created from the execution. 
 *   
 * @param <T> The return object type.
 * 
 * @see IResultCallback
 */
public class ResultCallback<T> implements IResultCallback<T> {
	/**
	 * Results are dropped by default. Subclasses override these methods to handle them.
	 */
	@Override public void setResult(T result) {}
	@Override public void setException(Throwable e) { e.printStackTrace(); }
    /**
     * This callback always reports that it is not cancelled.
     */
    @Override public boolean isCancelled() { return false; }
}
