/*
 * Base GEF command whose subclasses obtain the shared error handler from the ErrorHandlerActivator
 * default instance.
 */
package com.belravan.papertool.ui;

import com.belravan.sdk.error.IErrorHandler;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import org.eclipse.gef.commands.Command;

public abstract class ErrorHandlerCommand extends Command {

	protected IErrorHandler getErrorHandler() {
		return ErrorHandlerActivator.getDefault().getErrorHandler();
	}

}
