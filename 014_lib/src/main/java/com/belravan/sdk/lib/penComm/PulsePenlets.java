/*
 * Keeps a pen's installed penlets and paper products as files in one folder, and identifies each
 * file by reading it: a jar through its manifest, an afd zip through its main.info properties.
 * install removes every file carrying the same identifier before copying the new one. uninstall
 * deletes the matching files, and update rescans the folder into a list that getItems copies out
 * under the same lock.
 */
package com.belravan.sdk.lib.penComm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkConnectionIOError;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkException;
import com.belravan.sdk.lib.penComm.interop.type.PenletItem;

/**
 * The penlets (jar files) and paper products (afd files) installed on a pen. A penlet is known
 * by its manifest's Penlet-Class, a paper product by its document GUID (its file name without the
 * extension when the document names none).
 */
public class PulsePenlets {
	/**
	 * The folder may not exist before the first install; listFiles then returns null, which
	 * uninstall and update both treat as empty.
	 */
	private final File folder;
	/**
	 * Guarded by synchronized(items) in update and getItems.
	 */
	private final List<PenletItem> items = new ArrayList<PenletItem>();

	PulsePenlets(File folder) {
		this.folder = folder;
	}

	public boolean install(String file, String user, String password) throws SdkException {
		File source = new File(file);
		if (!source.isFile())
			throw new SdkException("No such file: " + file);
		try {
			PenletItem item = describe(source);
			if (item == null)
				throw new SdkException("Not a penlet or paper product: " + file);
			// Files with this identifier are removed even under other names, so no older copy of
			// the same penlet remains beside the new one.
			uninstall(item.getClassName());
			folder.mkdirs();
			Files.copy(source.toPath(), new File(folder, source.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new SdkConnectionIOError(e.getMessage());
		}
		return true;
	}

	public void uninstall(String className) throws SdkException {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		try {
			for (File file : files) {
				PenletItem item = describe(file);
				// Every matching file is deleted, duplicates included; files that describe rejects
				// are left alone. An IOException stops the loop, and files already deleted stay
				// deleted.
				if (item != null && item.getClassName().equals(className))
					Files.delete(file.toPath());
			}
		} catch (IOException e) {
			throw new SdkConnectionIOError(e.getMessage());
		}
	}

	/** Reads the list of installed items from the pen. */
	public void update() throws SdkException {
		// The scan fills a local list, so a failure partway leaves the previous items in place.
		List<PenletItem> read = new ArrayList<PenletItem>();
		File[] files = folder.listFiles();
		try {
			if (files != null)
				for (File file : files) {
					PenletItem item = describe(file);
					if (item != null)
						read.add(item);
				}
		} catch (IOException e) {
			throw new SdkConnectionIOError(e.getMessage());
		}
		synchronized (items) {
			items.clear();
			items.addAll(read);
		}
	}

	public List<?> getItems() throws SdkException {
		synchronized (items) {
			// Callers get a copy, so they can iterate it without holding the lock.
			return new ArrayList<PenletItem>(items);
		}
	}

	private static PenletItem describe(File file) throws IOException {
		String name = file.getName();
		// The extension test ignores case, so "HELLO.JAR" counts as a jar.
		if (name.toLowerCase().endsWith(".jar")) {
			try (JarFile jar = new JarFile(file)) {
				Manifest manifest = jar.getManifest();
				// A jar without a manifest gets empty attributes, finds no Penlet-Class and yields
				// null.
				Attributes main = manifest == null ? new Attributes() : manifest.getMainAttributes();
				String className = main.getValue("Penlet-Class");
				if (className == null)
					return null;
				String penletName = main.getValue("Penlet-Name");
				return new PenletItem(penletName != null ? penletName : className, className,
						String.valueOf(main.getValue("Penlet-Version")), file.length(), 0, 0, 1, 0);
			}
		}
		if (name.toLowerCase().endsWith(".afd")) {
			// Drops the four characters of ".afd": "notes.afd" gives "notes", the fallback title
			// and GUID.
			String title = name.substring(0, name.length() - 4);
			String guid = title;
			long[] range = { 0, 0 };
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry("main.info");
				if (entry != null) {
					Properties info = new Properties();
					try (InputStream in = zip.getInputStream(entry)) {
						info.load(in);
					}
					title = info.getProperty("title", title);
					guid = info.getProperty("guid", guid);
					// A missing pagestart or pagestop defaults to 0; trim allows spaces around the
					// number.
					range[0] = Long.parseLong(info.getProperty("pagestart", "0").trim());
					range[1] = Long.parseLong(info.getProperty("pagestop", "0").trim());
				}
			}
			return new PenletItem(title, guid, "", file.length(),
					range[0], range[1], 1, 0);
		}
		// Files of any other kind yield null, so update skips them, uninstall never deletes them
		// and install rejects them.
		return null;
	}
}
