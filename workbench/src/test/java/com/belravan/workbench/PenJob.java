package com.belravan.workbench;

import com.belravan.sdk.lib.penComm.PulsePen;
import com.belravan.sdk.lib.penComm.PulsePens;
import com.belravan.sdk.lib.penComm.interop.type.PenletItem;
import com.belravan.sdk.penlet.core.PenLimitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * What the Smartpens view and the deploy actions do with a pen, on a stand-in pen made by
 * stubs/pen/pen.py in the folder that the pens setting names.
 */
public final class PenJob {
	public static List<String> installListUninstall(String pens) throws Exception {
		System.setProperty(PulsePens.PENS_PROPERTY, pens);
		PulsePens.getInstance().find();
		List<String> found = new ArrayList<String>();
		for (PulsePen pen : PulsePens.getInstance().getPenList())
			found.add(Long.toHexString(pen.getPenId()) + " " + pen.getState() + " " + pen.getPenType().getMajorType()
					+ " " + pen.getHardware().getSoftwareRev());
		PulsePen pen = PulsePens.getInstance().getPenList().get(0);

		// the jar that a penlet project's Ant dist writes
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Penlet-Name", "demo");
		manifest.getMainAttributes().putValue("Penlet-Class", "com.example.Demo");
		manifest.getMainAttributes().putValue("Penlet-Version", "1.0");
		File jar = new File(pens, "../demo.jar");
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		pen.getPenlets().install(jar.getPath(), "developer", "");
		found.add(items(pen));
		pen.getPenlets().uninstall("com.example.Demo");
		found.add(items(pen));
		return found;
	}

	/** Distinct pens registered for deploys until the limit refuses one; a known pen stays accepted. */
	public static List<String> penLimit(String unused) {
		List<String> found = new ArrayList<String>();
		for (int pen = 1; pen <= 11; pen++)
			found.add(pen + " " + PenLimitManager.addPen(String.valueOf(pen)));
		found.add("known " + PenLimitManager.addPen("3") + ", " + PenLimitManager.getCurrentPen() + " of "
				+ PenLimitManager.getMaxPen());
		return found;
	}

	private static String items(PulsePen pen) throws Exception {
		pen.getPenlets().update();
		List<String> names = new ArrayList<String>();
		for (Object item : pen.getPenlets().getItems())
			names.add(((PenletItem) item).getPenletName() + " " + ((PenletItem) item).getClassName());
		return names.toString();
	}
}
