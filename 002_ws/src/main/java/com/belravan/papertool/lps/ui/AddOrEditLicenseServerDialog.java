/*
 * Dialog in which the user enters the license server URL and user name for one retriever. The
 * fields start from the retriever's current values, and on OK they are trimmed and written back
 * through its setters.
 */
package com.belravan.papertool.lps.ui;

import com.belravan.papertool.lps.BelravanLicenseServerRetriever;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddOrEditLicenseServerDialog extends TitleAreaDialog {
	
	private Text urlText;
	private BelravanLicenseServerRetriever r;
	private Text userText;
	
	protected AddOrEditLicenseServerDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * Must be called before open, because createDialogArea reads this retriever to prefill the
	 * fields and okPressed writes into it.
	 */
	public void setLicenseServerRetriever(BelravanLicenseServerRetriever r){
		this.r = r;
	}
	
	public boolean isResizable(){
		return true;
	}
	
	@Override
	public Control createDialogArea(Composite parent){
		setMessage("Please provide your URL and user name.\nIf you do not have a URL and user name please contact developer support");
		getShell().setText("Belravan Server Credentials");
		// The superclass composite keeps the title area layout; the fields are placed in a
		// one-column grid with 10-pixel margins inside it.
		Composite n = (Composite) super.createDialogArea(parent);
		Composite c = new Composite(n, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight=10;
		gl.marginWidth=10;
		c.setLayout(gl);
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText("&URL to License Server:");
		urlText = new Text(c, SWT.SINGLE | SWT.BORDER);
		urlText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (r != null)
			urlText.setText(r.getEndPoint() == null ? "" : r.getEndPoint());
		
		new Label(c, SWT.NONE).setText("User&name:");
		userText = new Text(c, SWT.SINGLE | SWT.BORDER);
		userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (r != null)
			userText.setText(r.getUser() == null ? "" : r.getUser());
		return n;
	}
	
	public void okPressed(){
		// Going through the setters drops the retriever's cached stub, so the next server call
		// uses the new URL and user.
		r.setEndpoint(urlText.getText().trim());
		r.setUser(userText.getText().trim());
		super.okPressed();
	}
	
}
