package com.belravan.workbench;

import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.lps.BelravanLicenseServerRetriever;
import com.belravan.papertool.lps.BelravanLicenseServerType;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.license.FileLicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetriever;
import com.belravan.papertool.model.license.ILicenseRetrieverType;
import com.belravan.papertool.model.license.ILicenseSpec;
import com.belravan.papertool.model.license.LPSUserProperties;
import com.belravan.papertool.model.license.LicenseRetrievalException;
import com.belravan.sdk.common.Password;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Licence sources inside the framework: the registry of licence-server retrievers and a licence
 * file, both as the licence wizard uses them.
 */
public final class PaperLicenceJob {
	/** A licence server added through its registered type, then read back by a new container. */
	public static List<String> serverRegistry(String unused) {
		ILicenseRetrieverType type = CoreActivator.getDefault().getLicenseRetrieverType("com.belravan.papertool.lps.type");
		BelravanLicenseServerRetriever server = new BelravanLicenseServerRetriever("Office");
		server.setEndpoint("http://localhost:8080/lps");
		server.setUser("ann");
		type.addLicenseRetriever(server);
		List<String> found = new ArrayList<String>();
		for (ILicenseRetriever read : new BelravanLicenseServerType().getLicenseRetrievers()) {
			BelravanLicenseServerRetriever lps = (BelravanLicenseServerRetriever) read;
			found.add(lps.getName() + " " + lps.getEndPoint() + " " + lps.getUser() + " " + lps.getType());
		}
		type.removeLicenseRetriever(server);
		found.add(new BelravanLicenseServerType().getLicenseRetrievers().length + " after removal");
		return found;
	}

	/** A licence file the file source hands over is refused by the document's licence manager. */
	public static List<String> licenceFile(String folder) throws Exception {
		IAnotoDocument doc = AnotoDocumentFactory.getDefault().create(new File(folder, "licensed.afd").getPath(),
				false, null);
		doc.createPageTemplate(0, new PageDimensions("A5", 4200, 5600), true, new PageMargins(new int[4]));
		File licence = new File(folder, "licence.xml");
		Files.writeString(licence.toPath(), "<license/>");
		List<String> found = new ArrayList<String>();
		File fetched = new FileLicenseRetriever(licence.getPath()).fetch(null, new NullProgressMonitor());
		try {
			doc.getLicenseManager().importLicense(fetched, false);
			found.add("imported");
		} catch (IllegalLicenseException e) {
			found.add(e.getMessage());
		}
		found.add(doc.getLicenseManager().getLicenses().size() + " licences");
		doc.dispose(null);
		return found;
	}

	/**
	 * The licence-server stand-in asked through 002's SOAP client: message of the day and account
	 * properties, then a licence request, which it refuses, and a login with a wrong password.
	 */
	public static List<String> licenceServer(String endpoint) throws Exception {
		BelravanLicenseServerRetriever server = new BelravanLicenseServerRetriever("Office");
		server.setEndpoint(endpoint);
		server.setUser("developer");
		server.setPassword(new Password("secret"));
		NullProgressMonitor monitor = new NullProgressMonitor();
		List<String> found = new ArrayList<String>();
		found.add(server.getmotd(monitor));
		LPSUserProperties properties = new LPSUserProperties();
		server.properties(properties, monitor);
		found.add(properties.username + " " + properties.email + " " + properties.credits + " " + properties.userlevel);
		// the wizard's licence request; the stand-in refuses before looking at it
		ILicenseSpec spec = (ILicenseSpec) Proxy.newProxyInstance(ILicenseSpec.class.getClassLoader(),
				new Class<?>[] { ILicenseSpec.class }, (proxy, method, args) -> method.getReturnType() == int.class
						? (Object) Integer.valueOf(1) : method.getReturnType() == long.class ? (Object) Long.valueOf(1) : null);
		try {
			found.add("licence " + server.fetch(spec, monitor));
		} catch (LicenseRetrievalException e) {
			found.add(e.getMessage());
		}
		BelravanLicenseServerRetriever stranger = new BelravanLicenseServerRetriever("Other");
		stranger.setEndpoint(endpoint);
		stranger.setUser("developer");
		stranger.setPassword(new Password("wrong"));
		try {
			found.add("motd " + stranger.getmotd(monitor));
		} catch (LicenseRetrievalException e) {
			found.add(e.getMessage());
		}
		return found;
	}
}
