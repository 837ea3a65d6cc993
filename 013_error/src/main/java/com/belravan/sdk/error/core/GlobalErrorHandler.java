package com.belravan.sdk.error.core;

import com.belravan.sdk.error.IErrorHandler;
import com.belravan.sdk.error.PointOfError;
import com.belravan.sdk.error.PointOfErrorMap;

/**
 * Error handler that passes message to handlers at a particular part
 * of the error tree
 *
 */
public class GlobalErrorHandler implements IErrorHandler {

	private PointOfErrorMap<IErrorHandler> map;

	/**
	 * Create a new global error handler with default settings
	 */
	public GlobalErrorHandler() {
		map = new PointOfErrorMap<IErrorHandler>();
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handlerError(java.lang.String, java.lang.Throwable, java.lang.Object)
	 */
	public void handleError(String messageId, Throwable e, Object... objects) {
		// The full message id is passed on unchanged to the selected handler.
		getErrorHandler(messageId).handleError(messageId, e, objects);
	}

	
	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String)
	 */
	public void handleError(String messageId) {
	getErrorHandler(messageId).handleError(messageId);
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Object)
	 */
	public void handleError(String messageId, Object... objects) {
		getErrorHandler(messageId).handleError(messageId, objects);
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Throwable)
	 */
	public void handleError(String messageId, Throwable e) {
		getErrorHandler(messageId).handleError(messageId, e);
	}

	/**
	 * Add a new handler at a point of error.
	 */
	public void put(PointOfError messageId, IErrorHandler handler) {
		// A handler at the same point of error replaces the earlier one.
		map.put(messageId, handler);
	}

	// lookup an error handler within the map
	private IErrorHandler getErrorHandler(String errorMessage) {
		// The message id must be non-null and take the 'pluginID:path' form. The most specific
		// mapped handler for it is chosen.
		IErrorHandler handler = map.getMappedObject(new PointOfError(
				errorMessage));
		if (handler != null) {
			return handler;
		} else {
			// Ids with no handler and no wildcard entry are silently dropped.
			return IErrorHandler.NULL;
		}
	}

}
