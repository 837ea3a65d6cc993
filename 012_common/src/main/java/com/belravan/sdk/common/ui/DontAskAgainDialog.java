/*
 * Shows one message with a "don't show this message again" checkbox, an OK button and, if enabled,
 * a Cancel button. Title, message and the Cancel choice are read when the dialog builds its
 * controls, so setTitle, setMessage and setShowCancel take effect only if called before open. Each
 * click copies the checkbox state into a field, which getShowAgain reads after closing.
 */
package com.belravan.sdk.common.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DontAskAgainDialog extends Dialog {
	
	private String sTitle = "Belravan";
	private String sMessage = "Warning: Setting that value may cause problems."; 
	/**
	 * Holds the checkbox selection: true means the user ticked it; it stays false if the box is
	 * never clicked.
	 */
	private Boolean bShowAgain = false;
	private Button button; 
	private Boolean bShowCancel = false;
	
	public DontAskAgainDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public DontAskAgainDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		sTitle = title;
		sMessage = message;
	}
	
    /**
     * Exposes the protected createContents so a caller can build the dialog's controls into its
     * own parent.
     */
    public Control createControl(Composite parent) {
		return super.createContents(parent);
	}
	
	@Override
    public Control createDialogArea(Composite parent) {
		getShell().setText(sTitle);
		Composite composite = (Composite) super.createDialogArea(parent);
	    
	    Composite comp = new Composite(composite, SWT.NONE);
	    GridLayout gl = new GridLayout(1, false);
	    gl.marginHeight = 10;
	    gl.marginWidth = 10;
	    comp.setLayout(gl);
	    comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    Label lblText = new Label(comp, SWT.NONE);
	    lblText.setText(sMessage);
	    
	    // An empty label that leaves a blank row between the message and the checkbox.
	    Label lblSpace = new Label(comp,SWT.NONE);
	    
	    button = new Button(comp,SWT.CHECK);
	    button.setText("&Don't show this message again");
	    button.addSelectionListener(new SelectionAdapter() {
	    	@Override
			public void widgetSelected(SelectionEvent e) {
	    		bShowAgain = button.getSelection();
		      }
	    });
	    return comp;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID,
		        IDialogConstants.OK_LABEL, true);
		
		// Cancel appears only when setShowCancel(true) was called before the button bar was built.
		if(bShowCancel)
			createButton(parent, IDialogConstants.CANCEL_ID,
			        IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void okPressed() {
		super.okPressed();
	}
	
	
	public void setTitle(String title) {
		this.sTitle = title;
	}

	public void setMessage(String message) {
		this.sMessage = message;
	}
	
	public Boolean getShowAgain() {
		return bShowAgain;
	}
	
	public void setShowCancel(Boolean b) {
		this.bShowCancel = b;
	}
}
