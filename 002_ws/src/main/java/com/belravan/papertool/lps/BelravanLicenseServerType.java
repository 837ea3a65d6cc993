/*
 * Converts Belravan retrievers to and from string maps for the shared container base class. The
 * endpoint, user, remember flag and, when remembering, the encrypted password are written, while
 * the name is handled apart from the map and passed to createFromMap.
 */
package com.belravan.papertool.lps;

import com.belravan.papertool.lps.ui.Activator;
import com.belravan.papertool.model.license.AbstractLicenseRetrieverContainer;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.sdk.common.Password;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores Belravan retrievers as string maps under this plug-in's state location and rebuilds
 * them from those maps.
 */
public class BelravanLicenseServerType extends AbstractLicenseRetrieverContainer {

	public BelravanLicenseServerType(){
		super(Activator.getDefault().getStateLocation());
	}

	@Override
	protected Map<String, String> createFromLicenseRetriever(
			ILicenseRetriever lr) {
		Map<String, String> m = new HashMap<String, String>();
		BelravanLicenseServerRetriever llsr = (BelravanLicenseServerRetriever) lr;
		m.put("endpoint", llsr.getEndPoint());
		if (llsr.getUser() != null)
			m.put("user", llsr.getUser());
		// Without a password, or with "remember" off, the map has no "pwd" key, so no password is
		// kept.
		if (llsr.getPassword() != null && llsr.shouldRememberPassword())
			m.put("pwd", llsr.getPassword().getEncryptedPassword());
		m.put("pwdstore", Boolean.toString(llsr.shouldRememberPassword()));
		return m;
	}

	@Override
	protected ILicenseRetriever createFromMap(String name,
			Map<String, String> props) {
		BelravanLicenseServerRetriever lr = new BelravanLicenseServerRetriever(name);
		lr.setEndpoint(props.get("endpoint"));
		// A missing "user" key sets a null user, which toString and the edit dialog both handle.
		lr.setUser(props.get("user"));
		lr.setPassword(Password.createFromEncrypted(props.get("pwd")));
		// parseBoolean gives false for a missing or unrecognised value, so such a map loads as not
		// remembering.
		lr.setShouldRememberPassword(Boolean.parseBoolean(props.get("pwdstore")));
		return lr;
	}
	
	public String toString(){
		return "Belravan License Servers";
	}

}
