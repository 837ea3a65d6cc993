/*
 * Login provider with a fixed user name. If no password was given, it asks for one with a login
 * dialog run synchronously on the shell's display thread.
 */
package com.belravan.papertool.lps.ui;

import com.belravan.papertool.lps.ILoginProvider;
import com.belravan.sdk.common.Password;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class UILoginProvider implements ILoginProvider {
	
	private String name;
	private Password password;
	private Shell shell;
	

	public UILoginProvider(Shell shell, String user, Password password){
		this.shell = shell;
		this.name = user;
		this.password = password;
	}
	
	public String getName() {
		return name;
	}

	public Password getPassword() {
		// A cancelled dialog leaves the password null, so the next call asks again.
		if (password == null)
			askForPassword();
		return password;
	}
	
	private void askForPassword(){
		// syncExec blocks the caller until the dialog closes, so the password is set, or still
		// null, when getPassword returns.
		shell.getDisplay().syncExec(new Runnable(){
			public void run() {
				if (password == null){
					LoginDialog d = new LoginDialog(shell);
					d.setUser(name);
					if (d.open() == Window.OK){
						password = d.getPassword();
					}
				}
			}
		});
	}

}
