package com.belravan.sdk.error;

/**
 * An error handler to be used when no other handler is provided 
 *
 */
class NullErrorHandler extends AbstractErrorHandler {

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handlerError(java.lang.String, java.lang.Throwable, java.lang.Object)
	 */
	public void handleError(String messageId, Throwable e, Object... objects) {
		// do nothing
	}

}
