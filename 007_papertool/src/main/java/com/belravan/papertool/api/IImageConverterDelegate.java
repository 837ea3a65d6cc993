package com.belravan.papertool.api;

import com.belravan.papertool.model.internal.QGraphicsImage;

import java.io.File;
import java.io.IOException;

public interface IImageConverterDelegate {

	/**
	 * Result of an import: the converted file and its size in IPaperUnits.AU.
	 */
	public static class ConversionResult {
		public final File convertedFile;
		public final double heightInAu;
		public final double widthInAu;

		/**
		 * @param convertedFile
		 * @param widthInAu
		 * @param heightInAu
		 */
		public ConversionResult(File convertedFile, double widthInAu, double heightInAu) {
			super();
			this.convertedFile = convertedFile;
			// The constructor takes width before height, but the fields list height first, so
			// check the argument order at call sites.
			this.heightInAu = heightInAu;
			this.widthInAu = widthInAu;
		}
	}

	/**
	 * Converts the source file into another format.
	 *
	 * @param file
	 * @param selected
	 * @return The actual convertedImage
	 */
	public abstract ConversionResult importImageFile(final File file, final QGraphicsImage selected) throws ImageConversionException,
			IOException;
}
