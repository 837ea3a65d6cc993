/*
 * Login dialog asking for a user and password, with a "remember" option. Callers preset values
 * through the setters before open and read them back through the getters after OK. The OK button
 * is enabled only while both fields hold non-blank text, and this is rechecked on every edit of
 * either field.
 */
package com.belravan.papertool.lps.ui;

import com.belravan.sdk.common.Password;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LoginDialog extends Dialog {
	
	private Text userText;
	private Text passwordText;
	private String user;
	private Password password;
	private boolean shouldRememberPassword;
	private Button rememberPasswordCheckbox;
	
	
	public LoginDialog(Shell parentShell) {
		super(parentShell);
		// Non-null defaults let createDialogArea measure the user text and fill the fields when
		// the caller sets nothing.
		user = "";
		password = new Password();
		shouldRememberPassword = false;
	}
	
	@Override
	protected Control createContents(Composite parent){
		// Routed through createControl so that updateUI runs after the superclass has created the
		// buttons; getButton(OK) is not yet available while the dialog area is being built.
		return createControl(parent);
	}
	
	public Control createControl(Composite parent){
		Control ctrl = super.createContents(parent);
		updateUI();
		return ctrl;
	}
	
	@Override
	public Control createDialogArea(Composite parent){
		getShell().setText("Login");
		Composite n = (Composite) super.createDialogArea(parent);
		
		
		Label ul = new Label(n, SWT.NONE);
		ul.setText("&User:");
		// A preset user makes the user field read-only and moves focus to the password field, so
		// reopening for a known user asks only for the password.
		int uflag = user.length() > 0 ? SWT.READ_ONLY : 0;
		userText = new Text(n, SWT.SINGLE | SWT.BORDER | uflag);
		userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userText.setText(user);
		userText.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event e) {
				updateUI();
		}});
		
		Label l = new Label(n, SWT.NONE);
		l.setText("&Password:");
		passwordText = new Text(n, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A preset password is shown masked and can be edited.
		if (password != null && password.getPassword() != null )
			passwordText.setText(password.getPassword());
		passwordText.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event e) {
				updateUI();
		}});
		if (uflag != 0)
			passwordText.setFocus();
		
		rememberPasswordCheckbox = new Button(n, SWT.CHECK);
		rememberPasswordCheckbox.setText("&Remember this password");
		rememberPasswordCheckbox.setSelection(shouldRememberPassword);
		
		return n;
	}
	
	protected void updateUI(){
		// Both fields are trimmed before measuring, so a field holding only spaces counts as
		// empty.
		getButton(OK).setEnabled(passwordText.getText().trim().length() > 0 
			&& userText.getText().trim().length() > 0);
	}
	
	public void okPressed(){
		user = userText.getText().trim();
		// The password is trimmed too, so leading or trailing spaces never reach the caller.
		password = new Password(passwordText.getText().trim());
		shouldRememberPassword = rememberPasswordCheckbox.getSelection();
		super.okPressed();
	}
	
	public void setShouldRememberPassword(boolean shouldRememberPassword){
		this.shouldRememberPassword = shouldRememberPassword;
	}
	
	public void setUser(String user){
		this.user = user;
	}
	
	public void setPassword(Password password){
		this.password = password;
	}
	
	public boolean getShouldRememberPassword(){
		return shouldRememberPassword;
	}
	
	public String getUser(){
		return user;
	}
	
	public Password getPassword(){
		return password;
	}
	
}
