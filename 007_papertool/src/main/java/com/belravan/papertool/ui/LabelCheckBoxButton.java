/*
 * Builds a one-row compound widget: a fixed-width label, a checkbox and a push button in three
 * grid columns with no margins. init creates the three children and must run before any setter,
 * since the setters write straight to them. getSelection reads the checkbox, and getCheckBox and
 * getButton expose the children so callers can attach listeners.
 */
package com.belravan.papertool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** A template for a compound widget, that includes a label, a checkbox, and a button.
 */
public class LabelCheckBoxButton extends Composite {
	
	
	// === Constants and Enums ======================================================================
	public static final int STANDARD_LABEL_WIDTH = 85;

	// === Private fields ===========================================================================
	private Label label;
	private Button checkbox;
	private Button button;

	// === Construction and Initialization ==========================================================
	public LabelCheckBoxButton(Composite parent) {
		super(parent, SWT.NONE);
		init();
	}

	public LabelCheckBoxButton(Composite parent, String labelText, String checkBoxText, boolean checkBoxState) {
		super(parent, SWT.NONE);
		init();
		
		setLabel(labelText);
		// checkBoxText is written to the push button, so the checkbox itself stays without text.
		setButtonText(checkBoxText);
		setCheckState(checkBoxState);
	}

	// === Public Methods ===========================================================================
	public void setLabel(String label) {
		this.label.setText(label);
	}
	public void setButtonText(String checkBoxText) {
		this.button.setText(checkBoxText);
	}
	public void setCheckState(boolean checkBoxState) {
		this.checkbox.setSelection(checkBoxState);
	}
	public boolean getSelection() {
		return checkbox.getSelection();
	}
	public Button getCheckBox() {
		return checkbox;
	}
	
	public Button getButton() {
	    return button;
	}

	/**
	 * Applies the state to the three children only; the composite's own enabled flag is not passed
	 * to super.
	 */
	public void setEnabled(boolean newState) {
		label.setEnabled(newState);
		button.setEnabled(newState);
		checkbox.setEnabled(newState);
	}

	// === Private Methods ==========================================================================
	private void init() {
		GridLayout gl = new GridLayout(3, false);
		// Zero margins keep the row flush with the parent's other controls.
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		
		setLayout(gl);
		
		label = new Label(this, SWT.NONE);
		// A width hint of 85 pixels gives every instance the same label column, whatever the text
		// length.
		GridData gd = new GridData(STANDARD_LABEL_WIDTH, SWT.DEFAULT);
		label.setLayoutData(gd);
		checkbox = new Button(this, SWT.CHECK);
		button = new Button(this, SWT.PUSH);
		
	}

}
