/*
 * Base action for error links. It receives the error's throwable and parameters through
 * initArguments before it runs, and lets subclasses fetch the first parameter of a wanted type.
 */
package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.IErrorHandler;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import org.eclipse.jface.action.Action;

public class ErrorHandlerAction extends Action implements IErrorHandlerAction {
	
	private Throwable throwable;
	private Object[] args;
	
	public ErrorHandlerAction() {}

	public IErrorHandler getErrorHandler() {
		return ErrorHandlerActivator.getDefault().getErrorHandler();
	}
	
	@Override
	public void initArguments(Throwable throwable, Object[] args) {
		this.throwable = throwable;
		this.args = args;
	}
	
	/**
	 * Returns the first argument that is an instance of cls, e.g. String.class on [5, "x", "y"]
	 * gives "x". Returns null when there are no arguments or none match.
	 */
	public Object getArgument(Class cls) {
		if(args == null) {
			return null;
		}
		for(int i=0; i<args.length; i++) {
			if(cls.isInstance(args[i])) {
				return args[i];
			}
		}
		return null;
	}
	
	public Throwable getThrowable() {
		return throwable;
	}
	
	public Object[] getArguments() {
		return args;
	}

}
