package com.belravan.sdk.error.core;

import com.belravan.sdk.error.IErrorHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

/**
 * Proxy class for an error handler that is specified from
 * an extension point element.
 *
 */
public class ErrorHandlerProxy implements IErrorHandler {

	// attribute key in configuration element that maps to the
	// class name, from which a message handler can be implemented
	private final static String ERRORHANDLER = "handlerclass";

	private IErrorHandler delegate;
	private boolean inited;
	private IConfigurationElement element;

	/**
	 * Create an ErrorHandlerProxy managed per a configuration element.
	 * Preserve the given configuration element for later initialization
	 * of the object.
	 * 
	 * @param element configuration element that provides information for
	 * extension that ultimately implements IErrorHandler.
	 */
	public ErrorHandlerProxy(IConfigurationElement element) {
		this.inited = false;
		this.element = element;
	}

	// attempts to initialize the proxy.
	private synchronized boolean initDelegate() {
		if (inited) {
			return true;
		}
		try {
			System.err.println(element.getAttribute(ERRORHANDLER));
			delegate = ((IErrorHandler) element
					.createExecutableExtension(ERRORHANDLER));
			// The element is no longer needed once the delegate exists; inited guards against
			// using it again.
			element = null;
		} catch (CoreException e) {
			// Requires the plug-in to be started, since getDefault() must be non-null.
			ErrorHandlerActivator.getDefault().getLog().log(
					new Status(Status.ERROR, ErrorHandlerActivator.PLUGIN_ID,
							"Could not instantiate error handler", e));
			// inited stays false and the element is kept, so every later call retries creation and
			// logs again. Meanwhile the error being reported is dropped.
			return false;
		}

		inited = true;
		return inited;
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handlerError(java.lang.String, java.lang.Throwable, java.lang.Object)
	 */
	public void handleError(String messageId, Throwable e, Object... objects) {
		if (initDelegate()) {
			// Each overload forwards to the same overload on the delegate, so the delegate's own
			// routing between overloads applies.
			delegate.handleError(messageId, e, objects);
		}
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String)
	 */
	public void handleError(String messageId) {
		if (initDelegate()) {
			delegate.handleError(messageId);
		}
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Object)
	 */
	public void handleError(String messageId, Object... objects) {
		if (initDelegate()) {
			delegate.handleError(messageId, objects);
		}
	}

	/*
	 * @see com.belravan.sdk.error.IErrorHandler#handleError(java.lang.String, java.lang.Throwable)
	 */
	public void handleError(String messageId, Throwable e) {
		if (initDelegate()) {
			delegate.handleError(messageId, e);
		}

	}
}
