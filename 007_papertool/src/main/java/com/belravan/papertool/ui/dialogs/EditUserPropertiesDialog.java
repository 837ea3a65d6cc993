/*
 * Shows, read-only, the fields of an LPSUserProperties object as caption/value label pairs inside
 * a TitleAreaDialog. setProperties must be called before the dialog opens, because
 * createDialogArea reads each field directly from properties.
 */
package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.license.LPSUserProperties;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Create a dialog showing information on the current user set in the pattern server
 */
public class EditUserPropertiesDialog extends TitleAreaDialog {

	LPSUserProperties properties; //the properties to display
	
	public EditUserPropertiesDialog(Shell parentShell) {
		super(parentShell);
	}

	public void setProperties(LPSUserProperties properties) {
		this.properties = properties;
	}
	
	/** 
	 * The dialog should be resizable
	 * @return true
	 */
	public boolean isResizable(){
		return true;
	}

	public Control createDialogArea(Composite parent){
		setMessage("These are your current user credentials on the pattern server");

		getShell().setText("Server user properties");
		
		Composite dialog = (Composite)super.createDialogArea(parent);
		
		// The two equal-width columns hold a caption label followed by its value label in each
		// row.
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		dialog.setLayout(layout);
		dialog.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 4));

		// This invisible label spans both columns and acts as a spacer above the first row.
		Label label = new Label(dialog, SWT.NONE);
		label.setVisible(false);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1));
		label = new Label(dialog, SWT.NONE);
		label.setText("User name:");
		label = new Label(dialog, SWT.NONE);
		// SWT's Label.setText rejects null, so each string field shown here must be set.
		label.setText(properties.username);
		
		label = new Label(dialog, SWT.NONE);
		label.setText("Level:");
		label = new Label(dialog, SWT.NONE);
		label.setText(properties.userlevel);

		label = new Label(dialog, SWT.NONE);
		label.setText("Credits:");
		label = new Label(dialog, SWT.NONE);
		// credits is an int and is converted for display; for example, 42 becomes "42".
		label.setText(Integer.toString(properties.credits));

		label = new Label(dialog, SWT.NONE);
		label.setText("E-mail:");
		label = new Label(dialog, SWT.NONE);
		label.setText(properties.email);

		label = new Label(dialog, SWT.NONE);
		label.setText("Info:");
		label = new Label(dialog, SWT.NONE);
		label.setText(properties.info);

		return dialog;
	}
}
