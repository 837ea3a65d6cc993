package com.belravan.papertool.api;

import java.io.File;

/**
 * isMatch decides whether importImageFile applies to a file. The two filter arrays pair up index
 * by index, as a FileDialog expects.
 */
public interface IImageConverter extends IImageConverterDelegate {

	/**
	 * True if this service provider can handle and convert the file format
	 *
	 * @param imageFile The file to handle or convert
	 * @return true if the file can be converted
	 */
	public boolean isMatch(File imageFile);

	/**
	 * All of the extensions that can be converted including all of the filter
	 * extensions.
	 * See {@link FileDialog#setFilterExtensions(String[])}
	 *
	 */
	public String[] getFilterExtensions();

	/**
	 * All of the filter names.
	 * See {@link FileDialog#setFilterNames(String[])}
	 *
	 */
	public String[] getFilterNames();
}
