/*
 * Loads a bitmap file either at once into an SWT Image on the default display or as a JFace
 * ImageDescriptor that points at the file's URL.
 */
package com.belravan.papertool.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {
	public static Image createImageFromBitmap(File bmp) throws IOException {
		InputStream in = new FileInputStream(bmp);
		try {
			// SWT decoding failures are rethrown as IOException with the original as cause, so
			// callers handle a single checked type.
			return new Image(Display.getDefault(), in);
		}catch(SWTException e) {
			IOException e2 = new IOException();
			e2.initCause(e);
			throw e2;
		}finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static ImageDescriptor createImageDescriptorFromBitmap(File bmp) throws IOException {
		// Only builds a file URL here; the file is read when the descriptor creates an image.
		return ImageDescriptor.createFromURL(bmp.toURI().toURL());
	}

}
