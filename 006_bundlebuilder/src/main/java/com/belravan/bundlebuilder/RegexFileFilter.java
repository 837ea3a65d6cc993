/*
 * Filename filter that accepts names wholly matching its regular expression and ignores the
 * directory.
 */
package com.belravan.bundlebuilder;

import java.io.FilenameFilter;

public class RegexFileFilter implements FilenameFilter {

	String regex;

	RegexFileFilter(String regex) {
		this.regex = regex;
	}

	@Override
	public boolean accept(java.io.File dir, String name) {
		if (name.matches(regex)) {
			return true;
		}

		return false;
	}

}
