/*
 * Supplies the streams for the inherited bundle lookups through the given class's
 * getResourceAsStream, so the slash-prefixed paths the base bundle builds are absolute.
 */
package com.belravan.i18n;

import com.belravan.configuration.Config;

import java.io.InputStream;

public class AppResourceBundle extends AbstractResourceBundle {
	
	private Class penletClass;
	
	public AppResourceBundle(Locale locale, Config config, Class penletClass) {
		super(locale, config);
		this.penletClass = penletClass;
	}
	
	protected InputStream getResourceStream(String resource) {
		return penletClass.getResourceAsStream(resource);
	}
		
}
