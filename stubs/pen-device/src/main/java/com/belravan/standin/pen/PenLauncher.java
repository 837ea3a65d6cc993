package com.belravan.standin.pen;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the pen's VM launcher: loads the stand-in pen device (libpen.so, built from
 * src/main/c) and starts the pen runtime, {@code com.belravan.runtime.Runtime.main}, with the
 * arguments given (e.g. {@code -debug_app <penlet class>}).
 */
public class PenLauncher {
	public static void main(String[] args) throws Exception {
		URL library = PenLauncher.class.getResource("/libpen.so");
		if (library == null)
			throw new IllegalStateException("libpen.so is not on the class path");
		File file;
		if ("file".equals(library.getProtocol())) {
			file = new File(library.toURI());
		} else {
			file = File.createTempFile("libpen", ".so");
			file.deleteOnExit();
			try (InputStream in = library.openStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.load(file.getAbsolutePath());
		com.belravan.runtime.Runtime.main(args);
	}
}
