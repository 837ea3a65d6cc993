package com.belravan.actors.api;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;

/**
 * A future callback that can be await using {@link #get()}
 * unless the operation gets cancelled. A future can only
 * be used once.
 *
 * @param <T>
 */
public class Future<T> implements IResultCallback<T> {
	private boolean isCancelled;
	private T result;
	private Throwable throwable;
	/**
	 * Count 1: only the first completion releases waiters; later calls overwrite fields but
	 * release nothing more.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	
	public boolean isCancelled() {
		return isCancelled;
	}
	
	public void setException(Throwable t) {
		this.throwable = t;
		done();
	}
	
	public void setResult(T result) {
		this.result = result;
		done();
	}
	
	public void cancel() {
		isCancelled = true;
		done();
	}
	
	private void done() {
		latch.countDown();
	}
	
	/**
	 * Fields are read after await, so what get returns relies on the latch's ordering between
	 * countDown and await.
	 */
	public T get() throws InterruptedException, InvocationTargetException {
		latch.await();
		// Cancellation is checked before an exception, so a cancel wins even if an exception was
		// set too.
		if (isCancelled)
			throw new CancelledOperationException();
		else if (throwable != null)
			throw new InvocationTargetException(throwable);
		else
			return result;
	}
	
	/**
	 * Does not wait; returns null until a result is set.
	 */
	public T peek() {
		return result;
	}
	
	public boolean isDone() {
		if (latch.getCount() == 0)
			return true;
		else
			return false;
	}
}
