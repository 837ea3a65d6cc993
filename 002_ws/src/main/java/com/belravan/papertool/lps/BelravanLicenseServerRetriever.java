/*
 * Connects to a SOAP license server as a configured user to create sublicense files, return
 * licenses, read account details and read the message of the day. Each of the four server calls
 * first opens a login dialog on the SWT display thread when no password is held or the previous
 * call failed. It then uses a cached stub whose endpoint, and credentials when a password is held,
 * are reapplied each time it is requested. Changing user, password or endpoint through the setters
 * drops the cached stub. A RemoteException marks the instance as failed so that the next call
 * prompts again.
 */
package com.belravan.papertool.lps;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.lps.ui.BelravanServerEditorDelegate;
import com.belravan.papertool.lps.ui.LoginDialog;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseSpec;
import com.belravan.papertool.model.license.LPSUserProperties;
import com.belravan.papertool.model.license.LicenseRetrievalException;
import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.Password;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.xml.rpc.Stub;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import ws.LicenseServerIF;
import ws.LicenseService_Impl;

public class BelravanLicenseServerRetriever implements ILicenseRetriever {
	private String user;
	private Password password;
	private boolean shouldRememberPassword;
	
	/**
	 * Starts empty rather than null, so toString shows no endpoint text until setEndpoint is
	 * called.
	 */
	private String endpoint = "";
	
	private String name;
	/**
	 * Created lazily by getLicenseServerIF; setUser, setPassword and setEndpoint reset it to null
	 * so the next request builds a new stub.
	 */
	private LicenseServerIF service;
	
	/**
	 * Set when a remote call fails and cleared when one completes; while set, every server call
	 * goes through the login dialog before contacting the server.
	 */
	private boolean failedLastAttempt;
	
	public BelravanLicenseServerRetriever(String name){
		// A null name is replaced by a random long in decimal form, so a retriever created from
		// the editor still has a name to be stored under.
		if (name == null){
			Random r = new Random();
			name = Long.toString(r.nextLong());
		}
		this.name = name;
	} 
	
	//
	// Scalars
	//
	
	public void setUser(String user){
		this.user = user;
		service = null;
	}
	
	public void setPassword(Password password){
		this.password = password;
		service = null;
	}
	
	public void setShouldRememberPassword(boolean shouldRememberPassword){
		this.shouldRememberPassword = shouldRememberPassword;
	}
	
	public boolean shouldRememberPassword(){
		return shouldRememberPassword;
	}
	
	public void setEndpoint(String endpoint){
		this.endpoint = endpoint;
		service = null;
	}
	
	//
	// General utility api
	//
	
	private void failAttemptAndRethrow(RemoteException e) throws LicenseRetrievalException{
		// Reduces the remote message to its last segment. For example, "Remote:
		// java.lang.Exception: Quota exceeded)" splits on "Exception:", keeps " Quota exceeded)",
		// drops the ')' and trims to "Quota exceeded". When "Exception:" does not occur, "nested
		// exception is:" is tried as the separator instead.
		String s = e.getMessage();
		String[] parts = s.split("Exception:");

		if (parts.length == 1){
			parts = s.split("nested exception is:");
		}

		//Keep only the last part of the message, without a trailing ')'
		s = parts[parts.length-1];
		if (s.charAt(s.length()-1) == ')')
			s = s.substring(0, s.length()-1);
		s = s.trim();
		// Marking the failure forces the next server call through the login dialog.
		failedLastAttempt = true;
		throw new LicenseRetrievalException(s);
	}

	// 
	// License server API
	//

	public File fetch(ILicenseSpec spec, IProgressMonitor monitor)
			throws LicenseRetrievalException {
		
		monitor.beginTask(MessageFormat.format("Connecting to license server: {0}", user), IProgressMonitor.UNKNOWN);
		// Converted with the spec's own integer date format, which is the form
		// createSublicenseVerbose takes for the expiry.
		int expire = spec.toSpecialDateFormat(spec.getExpireDate());
		try {
			if (password == null || password.getPassword() == null || failedLastAttempt){
				// A cancelled or interrupted login returns null without any remote call.
				if (!openLoginDialog()){
					return null;
				}
			}
			LicenseServerIF service = getLicenseServerIF();
			String license = service.createSublicenseVerbose(
					spec.getName(),
					spec.getUserId(),
					expire,
					spec.getPageWidth(),
					spec.getPageHeight(),
					spec.getNumberOfPages(),
					"developer",
					"consumer",
					spec.getInfo());
			
			System.err.println(license);
			
			// The returned text is written, encoded with the platform default charset, to a new
			// temporary file with prefix and suffix "lic"; the caller receives that file.
			File licenseFile = File.createTempFile("lic", "lic");
			ByteArrayInputStream bais = new ByteArrayInputStream(license.getBytes());

			FileUtil.copyFromStream(bais, licenseFile);
			// Only a completed call clears the failure flag.
			failedLastAttempt = false;
			return licenseFile;
		} catch (RemoteException e) {
			failAttemptAndRethrow(e);
		} catch (IOException e){
			// The IOException detail is dropped; the caller sees only this fixed message.
			throw new LicenseRetrievalException("Unable to temporarily store license file");
		}
		// failAttemptAndRethrow always throws, so in practice every path above returns or throws;
		// Java still requires a return statement here.
		return null;
	}

	public void deallocate(ILicense license, IProgressMonitor monitor)
			throws LicenseRetrievalException {
		try {
			// Login comes before the cancellation check, so a user who cancels the monitor after
			// logging in still has the credentials stored.
			if (password == null || password.getPassword() == null || failedLastAttempt){
				if (!openLoginDialog())
					return;
			}
			if (monitor.isCanceled())
				return;
			monitor.beginTask("Returning license", 1);
			LicenseServerIF service = getLicenseServerIF();
			// The server identifies the license by its toString value.
			service.deallocateSublicense(license.toString());
			monitor.worked(1);
			failedLastAttempt = false;
		} catch (RemoteException e) {
			failAttemptAndRethrow(e);
		}
	}
	
	public void properties(LPSUserProperties properties, IProgressMonitor monitor)
		throws LicenseRetrievalException {
		try {
			if (password == null || password.getPassword() == null || failedLastAttempt){
				if (!openLoginDialog())
					return;
			}
			if (monitor.isCanceled())
				return;
			monitor.beginTask("Fetching properties", 5);
			// The username comes from local state; the remaining fields each come from a separate
			// remote call on the same cached stub.
			properties.username = user;
			monitor.worked(1);
			properties.credits = getLicenseServerIF().getCreditBalance();
			monitor.worked(2);
			properties.email = getLicenseServerIF().getEmailAdress();
			monitor.worked(3);
			properties.info = getLicenseServerIF().getInfo();
			monitor.worked(4);
			properties.userlevel = getLicenseServerIF().getUserLevel();
			monitor.worked(5);
			monitor.done();
			failedLastAttempt = false;
		} catch (RemoteException e) {
			failAttemptAndRethrow(e);
		}
	}
	
	public String getmotd(IProgressMonitor monitor)
		throws LicenseRetrievalException {
		try {
			if (password == null || password.getPassword() == null || failedLastAttempt){
				if (!openLoginDialog())
					return null;
			}
			if (monitor.isCanceled())
				return null;
			
			monitor.beginTask("Getting message of the day", 1);	
			String motd = getLicenseServerIF().getMOTD();
			monitor.worked(1);
			failedLastAttempt = false;
			return motd;
		} catch (RemoteException e) {
			failAttemptAndRethrow(e);
		}
		return null;
	}
	
	
	//
	// Util api
	//
	
	private boolean openLoginDialog(){
		// A one-slot queue hands the dialog result from the display thread back to this caller,
		// which blocks in take until it arrives. The finally block offers a result even when the
		// dialog throws. This method must not run on the display thread, because the queued
		// runnable would wait behind the blocked take.
		final BlockingQueue<Boolean> waitFor = new ArrayBlockingQueue<Boolean>(1);
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable(){

			public void run() {
				boolean success = false;
				Shell s = null;
				try {
					s = new Shell(display);
					LoginDialog ld = new LoginDialog(s);
					ld.setUser(user);
					ld.setPassword(password);
					ld.setShouldRememberPassword(shouldRememberPassword);
					if (ld.open() == Window.OK){
						user = ld.getUser();
						// Assigned to the fields directly, so the cached stub is kept;
						// getLicenseServerIF reapplies the new credentials on its next call.
						password = ld.getPassword();
						shouldRememberPassword = ld.getShouldRememberPassword();
						// Accepted credentials are persisted at once through the container
						// registered for this type, which stores the password only when "remember"
						// is checked.
						CoreActivator.getDefault().
							getLicenseRetrieverType(getType())
								.saveLicenseRetriever(BelravanLicenseServerRetriever.this);
						success = true;
					}
				} finally {
					waitFor.offer(success);
					if (s != null)
						s.dispose();
				}
			}
			
		});
		try {
			Boolean success = waitFor.take();
			return success.booleanValue();
		} catch (InterruptedException e) {
			// An interrupt while waiting counts as a cancelled login.
			return false;
		}
	}
	
	/**
	 * The stub is built once per configuration, but its endpoint and credentials are set on every
	 * request so values changed by the login dialog take effect without rebuilding.
	 */
	private LicenseServerIF getLicenseServerIF(){
		if (service == null){
			service = new LicenseService_Impl().getLicenseServerIFPort();
		}
		
		//Set up authentication
		Stub soapStub = (Stub)service;
		soapStub._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY, endpoint);
		if (password == null)
			return null;
		soapStub._setProperty(Stub.PASSWORD_PROPERTY, password.getPassword());
		soapStub._setProperty(Stub.USERNAME_PROPERTY, user);
		
		return service;
	}

	//Saveable properties
	public String getName() {return name;}
	public String getUser() {return user;}
	public String getEndPoint() {return endpoint;}

	//Editor and type delegate setup
	public String getEditorId() {return BelravanServerEditorDelegate.ID;}
	/**
	 * openLoginDialog uses this id to find the container that saves this retriever.
	 */
	public String getType() {return "com.belravan.papertool.lps.type";}
	public String toString(){
		// Yields user@endpoint, or only the endpoint when no user is set; user "dev" and endpoint
		// "srv" give "dev@srv".
		String s = user == null ? "" : user + "@";
		s += endpoint;
		return s;
	}

	public Password getPassword() {
		return password;
	}
	
}
