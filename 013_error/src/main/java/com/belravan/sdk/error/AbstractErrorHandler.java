package com.belravan.sdk.error;

/**
 * A class that makes it easy to create an error handler that
 * primarily handles one error handleError method
 *
 */
public abstract class AbstractErrorHandler implements IErrorHandler {

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String)
	 */
	public void handleError(String messageId) {
		// Every overload funnels into the three-argument form, so a subclass only implements that
		// one. No exception and no arguments are passed on.
		handleError(messageId, null, new Object[0]);
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Object)
	 */
	public void handleError(String messageId, Object... object) {
		// The explicit null Throwable selects the three-argument overload; without it this call
		// would resolve back to itself.
		handleError(messageId, null, object);
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Throwable)
	 */
	public void handleError(String messageId, Throwable exception) {
		// The exception must be non-null; its message becomes the only argument.
		handleError(messageId, exception, new Object[]{exception.getMessage()});
	}
}
