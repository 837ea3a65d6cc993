/*
 * An empty preference page that serves as a category heading for child pages.
 */
package com.belravan.sdk.common.ui;

import com.belravan.sdk.common.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class BelravanCategoryPreferences extends PreferencePage
        implements IWorkbenchPreferencePage {
    private Composite fieldEditorParent = null;

	/**
	 * Only this constructor binds the plugin's preference store and sets the description; the
	 * titled constructors leave both unset.
	 */
	public BelravanCategoryPreferences() {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Select a child page to set Belravan preferences.");
	}
	
	public BelravanCategoryPreferences(String title) {
		super(title);
	}

	public BelravanCategoryPreferences(String title, ImageDescriptor image) {
		super(title,image);
	}
	
	@Override
	protected Control createContents(Composite parent) {
		// No controls: the page shows only its description, and the child pages carry the
		// settings.
		Composite composite = new Composite(parent,SWT.NONE);
		return composite;
	}

	public void init(IWorkbench workbench) {
	}
}
