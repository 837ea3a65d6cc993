/*
 * Actions that receive an error's throwable and parameters before they run.
 */
package com.belravan.papertool.ui.error;

public interface IErrorHandlerAction {
	
	public void initArguments(Throwable t, Object[] args);

}
