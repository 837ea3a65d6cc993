package com.belravan.sdk.lib.penComm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkConnectionIOError;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkException;

/**
 * The pens attached to this computer. Each attached pen is a folder, named by the pen id in
 * hexadecimal, under the folder that the system property {@value #PENS_PROPERTY} names; with
 * the property unset no pen is attached.
 */
public class PulsePens {
	public static final String PENS_PROPERTY = "com.belravan.sdk.lib.pens";

	private static PulsePens instance;

	private final List<PulsePen> pens = new ArrayList<PulsePen>();
	private final List<PulsePenChangeCallback> attachCallbacks = new ArrayList<PulsePenChangeCallback>();

	public static synchronized PulsePens getInstance() {
		if (instance == null)
			instance = new PulsePens();
		return instance;
	}

	public synchronized void addAttachNormalCallback(PulsePenChangeCallback callback) {
		attachCallbacks.add(callback);
	}

	/**
	 * Looks for attached pens: pens no longer attached are dropped, each new one is added and
	 * announced to the attach callbacks.
	 */
	public void find() throws SdkException {
		String root = System.getProperty(PENS_PROPERTY);
		File[] folders = root == null ? new File[0] : new File(root).listFiles(File::isDirectory);
		if (folders == null)
			throw new SdkConnectionIOError("Cannot read the pens at " + root);
		List<PulsePen> attached = new ArrayList<PulsePen>();
		List<PulsePenChangeCallback> callbacks;
		synchronized (this) {
			List<PulsePen> kept = new ArrayList<PulsePen>();
			for (File folder : folders) {
				long id;
				try {
					id = Long.parseLong(folder.getName(), 16);
				} catch (NumberFormatException e) {
					continue;
				}
				PulsePen pen = getPenByID(id);
				if (pen == null) {
					pen = new PulsePen(id, folder);
					attached.add(pen);
				}
				kept.add(pen);
			}
			pens.clear();
			pens.addAll(kept);
			callbacks = new ArrayList<PulsePenChangeCallback>(attachCallbacks);
		}
		for (PulsePen pen : attached)
			for (PulsePenChangeCallback callback : callbacks)
				callback.callback(pen);
	}

	public synchronized List<PulsePen> getPenList() {
		return new ArrayList<PulsePen>(pens);
	}

	public synchronized PulsePen getPenByID(long id) {
		for (PulsePen pen : pens)
			if (pen.getPenId() == id)
				return pen;
		return null;
	}

	public synchronized void destroy() {
		pens.clear();
		attachCallbacks.clear();
	}
}
