package com.belravan.sdk.error.core;

import com.belravan.sdk.error.IErrorHandler;
import com.belravan.sdk.error.PointOfError;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for the error handling plugin
 *
 */
public class ErrorHandlerActivator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.belravan.sdk.error.core";

	// The shared instance
	private static ErrorHandlerActivator plugin;

	// id to be used for retrieving errorhandler extension information
	private final static String EXTENSION_ID = "com.belravan.sdk.error.core.handler";

	private final static String POINT_OF_ERROR = "pointoferror";

	private GlobalErrorHandler map;

	/**
	 * The constructor
	 */
	public ErrorHandlerActivator() {
		// Created in the constructor, so getErrorHandler() is non-null even before start. It only
		// routes to registered handlers after start.
		map = new GlobalErrorHandler();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set before the handlers are registered, because a proxy that
		// fails to create its handler logs through getDefault().
		plugin = this;
		initErrorHandlers();
	}

	// this function is called to retrieve all the extensions with the
	// id: EXTENSION_ID. In order to achieve abstraction for
	// initializing the error handlers, an error handler proxy class
	// is created and put in the map. The extension information is
	// passed into the proxy, so that the proxy can retrieve the
	// final handler on demand.
	private void initErrorHandlers() {

		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_ID);

		// register a proxy for each of the elements
		for (IConfigurationElement element : elements) {
			// Every element needs a pointoferror attribute to parse. A later element with the same
			// point of error replaces an earlier one. Handlers are only created on first use.
			map.put(new PointOfError(element.getAttribute(POINT_OF_ERROR)),
					new ErrorHandlerProxy(element));
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// From here on getDefault() returns null.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static ErrorHandlerActivator getDefault() {
		return plugin;
	}
	
	public IErrorHandler getErrorHandler() {
		return map;
	}
	
}
