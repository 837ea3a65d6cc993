/*
 * Supplies an action created lazily from a class name loaded through a bundle. The first call to
 * get makes a single attempt to create the instance, and every later call returns that same
 * object, or null if the attempt failed.
 */
package com.belravan.papertool.ui.error;

import org.eclipse.jface.action.IAction;
import org.osgi.framework.Bundle;

public class ClassActionProvider implements IActionProvider {
	
	private Bundle bundle;
	private String id;
	private String classname;
	private boolean inited;
	private IAction action;
	
	public ClassActionProvider(Bundle bundle, String id, String classname) {
		this.bundle = bundle;
		this.id = id;
		this.classname = classname;
	}

	@Override
	public IAction get() {
		initAction();
		return action;
	}
	
	private void initAction() {
		if(!inited) {
			try {
				action = (IAction) bundle.loadClass(classname).newInstance();
			} catch (Exception e) {
				// A failed load leaves the action null
				e.printStackTrace();
			} finally {
				// Set in finally so that a failed load is not retried on later calls.
				inited = true;
			}
		}
	}

	@Override
	public String getId() {
		return id;
	}

}
