/*
 * Provides the base for JFace dialogs that edit one key/value resource. createDialogArea sets the
 * shell title and passes the default dialog area to the subclass's createUI. Callers then read the
 * key and value through the getters.
 */
package com.belravan.sdk.penlet.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AddResourceDialog extends Dialog {

	private Composite composite;
	protected String key;
	protected Object value;
	protected String title;
	protected boolean editMode;


	public AddResourceDialog(Shell parentShell, String title){
		// A new resource starts with an empty key, a null value and edit mode off.
		this(parentShell, title, false, "", null);
	}

	public AddResourceDialog(Shell parentShell, String title, boolean editMode, String key, Object value) {
		super(parentShell);
		this.title = title;
		this.editMode = editMode;
		this.key = key;
		this.value = value;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(title);
		composite = (Composite) super.createDialogArea(parent);
		createUI(composite);
		return composite;
	}

	protected abstract void createUI(Composite parent);
	
	public String getResourceKey() {
		return key;
	}
	
	public Object getResourceValue() {
		return value;
	}
}
