/*
 * A workbench preference page whose content is a single label created in createContents and
 * returned as the page's control. The three constructors only pass an optional title and image to
 * PreferencePage, and init ignores the workbench it receives.
 */
package com.belravan.papertool.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LicenseServersPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public LicenseServersPreferencePage() {
		super();
	}

	/**
	 * @param title
	 */
	public LicenseServersPreferencePage(String title) {
		super(title);
	}

	/**
	 * @param title
	 * @param image
	 */
	public LicenseServersPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	@Override
	protected Control createContents(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText("TODO");
		
		return label;
	}

	@Override
	public void init(IWorkbench workbench) {		
	}
}
