/*
 * Handles an error id by logging it, finding a message for it among the messages parsed from the
 * error's own bundle, and showing that message in a non-blocking dialog on the UI thread. The
 * error id yields a point of error, and its plugin id picks the bundle. Each bundle's messages are
 * parsed once and cached under that id, behind a lock. When no mapped message exists, a verbatim
 * message built from the throwable, or from the point of error itself, is shown instead.
 */
package com.belravan.papertool.ui.error;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.error.AbstractErrorHandler;
import com.belravan.sdk.error.PointOfError;
import com.belravan.sdk.error.PointOfErrorMap;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class DefaultUIErrorHandler extends AbstractErrorHandler {
	
	private static final Logger log = Logger.getLogger(DefaultUIErrorHandler.class);

	/**
	 * Cache of parsed messages keyed by bundle id; a null id is cached like any other key.
	 */
	private HashMap<String, PointOfErrorMap> pointsOfErrorForPlugin = new HashMap<String, PointOfErrorMap>();
	
	private UIErrorMessageParser parser = new UIErrorMessageParser();
	
	public DefaultUIErrorHandler() {}

	public void handleError(String errorId, Throwable throwable, Object ...params) {
		log.method(this, errorId, throwable);
		PointOfError pointOfError = new PointOfError(errorId);
		String bundleId = pointOfError.getPluginId();
		Bundle bundle = (bundleId == null) ? null : Platform.getBundle(bundleId);
		
		// Log text, for example: id "a.b.c" with exception message "boom" gives "a.b.c, got
		// exception: boom".
		String message = (throwable == null) ? errorId : (errorId+", got exception: "+throwable.getMessage());
		// Entries for ids without a plugin part are logged under the error handler activator's own
		// bundle.
		String statusPluginId = (bundleId == null) ? ErrorHandlerActivator.getDefault().getBundle().getSymbolicName() : bundleId;
		ErrorHandlerActivator.getDefault().getLog().log(new Status(IStatus.ERROR, statusPluginId, message, throwable));
		
		PointOfErrorMap messages;
		// Get and put share one lock so that two threads cannot both parse the same bundle.
		synchronized(pointsOfErrorForPlugin) {
			messages = pointsOfErrorForPlugin.get(bundleId);
			if(messages == null) {
				messages = parser.parseBundleErrorMessages(bundle);
				pointsOfErrorForPlugin.put(bundleId, messages);
			}
		}
		
		UIUnresolvedErrorMessage error = (UIUnresolvedErrorMessage) messages.getMappedObject(pointOfError);
		if(error == null) {
			error = createDefaultErrorMessage(pointOfError, throwable, params);
		}
		
		showErrorDialog(new UIResolvedErrorMessage(error, throwable, params));
	}

	private void showErrorDialog(final UIResolvedErrorMessage resolvedErrorMessage) {
		Display display = Display.getCurrent();
		// Off the UI thread getCurrent returns null, so the default display is used to schedule
		// the dialog.
		display = (display == null) ? Display.getDefault() : display;
		
		display.asyncExec(new Runnable() {
				public void run() {
					final Shell shell = new Shell(Display.getCurrent());
					UIErrorDialog dialog = new UIErrorDialog(shell);
					dialog.setErrorMessage(resolvedErrorMessage);
					dialog.create();
					dialog.getShell().setSize(280, 420);
					// The parent shell exists only for this dialog, so it is disposed together
					// with the dialog's shell.
					dialog.getShell().addDisposeListener(new DisposeListener() {
						public void widgetDisposed(DisposeEvent e) {
							if(!shell.isDisposed()) {
								shell.dispose();
							}
						}
					});
					// Non-blocking, so the runnable returns at once and the event loop keeps
					// running.
					dialog.setBlockOnOpen(false);
					dialog.open();
				}
			}
		);
	}
	
	private UIResolvedErrorMessage createDefaultErrorMessage(PointOfError pointOfError,
															 Throwable throwable,
															 Object ... params)
	{
		UIUnresolvedErrorMessage msg = new UIUnresolvedErrorMessage(pointOfError);
		// Without a throwable, both title and body show the point of error's text; with one, the
		// body puts the exception class in front of its message.
		msg.setTitle(throwable == null ? pointOfError.toString() : throwable.getMessage());
		msg.setUnresolvedMessage(throwable == null ? pointOfError.toString() :
											throwable.getClass()+": "+throwable.getMessage());
		msg.setVerbatim(true);
		return msg.resolve(throwable, params);
	}
	
}
