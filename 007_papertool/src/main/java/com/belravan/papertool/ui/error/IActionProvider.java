/*
 * Supplies an action by id; get may yield null when no action is available.
 */
package com.belravan.papertool.ui.error;

import org.eclipse.jface.action.IAction;

public interface IActionProvider {
	
	public String getId();
	public IAction get();

}
