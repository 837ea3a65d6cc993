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

import java.io.File;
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
}
