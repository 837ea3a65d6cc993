/*
 * Gives actions direct access to the shared error handler and a way to report unexpected
 * exceptions.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.sdk.error.IErrorHandler;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import org.eclipse.jface.action.Action;

/**
 * Convenient class to get right away an error handler
 */
public abstract class ErrorHandlerAction extends Action{
	
	protected IErrorHandler getErrorHandler(){
		return ErrorHandlerActivator.getDefault().getErrorHandler();
	}
	
	protected void handleException( Throwable e ){
		// Reports the throwable under a generic implementation-error key.
		getErrorHandler().handleError( "com.belravan.sdk.error.core:implementationError", e );
	}
}
