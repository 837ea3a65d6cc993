/*
 * Shows a template configuration text in a resizable multi-line editor with Save and Cancel
 * buttons, and can be read-only. The constructor's text fills the editor when the dialog area is
 * built. A dispose listener added in create copies the editor contents back into the text field as
 * the shell closes, so getText returns the edited text after open returns.
 */
package com.belravan.sdk.common.logging.preferences;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditTemplateDialog extends Dialog implements DisposeListener {
	 
	protected String text="";
	private Text textView;
	private boolean readonly = false;

	public EditTemplateDialog (Shell shell, String text, boolean readonly) {
		super(shell);
		this.text = text;
		this.readonly = readonly;
	}

	 public void create() {
	    super.create();
	    getShell().setText("Edit template configuration file");    
	    getShell().addDisposeListener(this);
	 }
	 
	 /**
	  * Ids 0 and 1 are the JFace OK and Cancel ids, so Save runs okPressed and closes with the OK
	  * return code.
	  */
	 protected void createButtonsForButtonBar(Composite parent) {
     createButton(parent, 0, "&Save", true);
     createButton(parent, 1, IDialogConstants.CANCEL_LABEL, false);
	}

	protected void okPressed() {
		super.okPressed();
	}
	
	protected Control createDialogArea(Composite parent) {
    //create the top level composite for the dialog area
    Composite composite = (Composite) super.createDialogArea(parent);
    //set the composite as the parent for the appended text
    textView = new Text(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    GridData data = new GridData();
    data.horizontalAlignment = SWT.FILL;
    data.verticalAlignment = SWT.FILL;
    data.horizontalSpan = 3;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    // Keeps the editor at least 450 by 400 pixels, even when the dialog is resized smaller.
    data.minimumHeight=400;
    data.minimumWidth=450;
    textView.setLayoutData(data);
    textView.setText(text);
    textView.setEditable(!readonly);
    return composite;
	}
    
	protected boolean isResizable() {
    return true;
	}

	public String getText() {
		return text;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		text = textView.getText();
	}
}
