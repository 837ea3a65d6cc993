/*
 * Reports an image that could not be rendered, optionally naming the file involved.
 */
package com.belravan.papertool.api;

import java.io.File;
import java.text.MessageFormat;

@SuppressWarnings("serial")
public class ImageRenderingException extends Exception {
	private final File file;

	/**
	 * @param message
	 * @param file
	 */
	public ImageRenderingException(String message, File file) {
		super(message);
		this.file = file;
	}

	public ImageRenderingException(String string) {
		super(string);
		// The final field must be assigned, so the message-only form records no file.
		file = null;
	}

	public ImageRenderingException(File file) {
		// The file is inserted into the default message through its toString.
		this(MessageFormat.format("Could not renderer this format (file: {0})", file), file);
	}

	public File getFile() {
		return file;
	}
}
