/*
 * Combines image converters behind one IImageConverter. Converters registered directly, or as
 * lazily loaded proxies for extension configuration elements, are asked in registration order, and
 * the first whose isMatch accepts a file performs the import. Filter extensions and names are the
 * concatenation of every converter's lists in that same order, so the two lists pair up. Import
 * results are cached per File until the converted file disappears.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.api.IImageConverter;
import com.belravan.papertool.api.IImageConverterDelegate;
import com.belravan.papertool.model.internal.QGraphicsImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;

public class ExtensionImageConverter implements IImageConverter {
	private ArrayList<IImageConverter> converters = new ArrayList<IImageConverter>();
	public static final String FILE_EXTENSIONS_ATTR = "file-extension";
	public static final String IMPLEMENTATION_ATTR = "implementation";
	public static final String FILTER_NAMES_ATTR = "file-extension-description";
	/**
	 * Keyed by the source File; an entry is reused only while its convertedFile still exists.
	 */
	private HashMap<File, IImageConverterDelegate.ConversionResult> cachedConversions = new HashMap<File, IImageConverterDelegate.ConversionResult>();

	public void registerFactory(IImageConverter factory) {
		converters.add(factory);
	}

	public void registerFactoryFromConfigurationElement(IConfigurationElement element) {
		registerFactory(new ExtensionImageConverterProxy(element));
	}

	public void registerFactoryFromConfigurationElements(IConfigurationElement[] converters) {
		for (int i = 0; i < converters.length; i++) {
			registerFactoryFromConfigurationElement(converters[i]);
		}
	}
	
	@Override
	public boolean isMatch(File imageFile) {
		// The composite claims every file; whether a converter exists is only settled in
		// importImageFile.
		return true;
	}

	@Override
	public String[] getFilterExtensions() {
		ArrayList<String> extensions = new ArrayList<String>();
		for (IImageConverter factory : converters) {
			String[] factoryExtensions = factory.getFilterExtensions();
			// Null lists, as from a proxy without an extension attribute, are skipped.
			if (factoryExtensions != null) {
				extensions.addAll(Arrays.asList(factoryExtensions));
			}
		}
		return extensions.toArray(new String[0]);
	}

	@Override
	public String[] getFilterNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (IImageConverter factory : converters) {
			String[] factoryNames = factory.getFilterNames();
			if (factoryNames != null) {
				names.addAll(Arrays.asList(factoryNames));
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	public IImageConverterDelegate.ConversionResult importImageFile(File imageFile, QGraphicsImage graphicsImage) throws IOException {
		IImageConverterDelegate.ConversionResult result = cachedConversions.get(imageFile);
		// A missing or deleted converted file forces a fresh conversion that overwrites the entry;
		// a failing conversion throws and leaves the cache unchanged.
		if (result == null || !result.convertedFile.exists()) {
			IImageConverter converter = getConverter(imageFile);
			if (converter == null) {
				throw new IOException("No image converter for " + imageFile);
			}
			result = converter.importImageFile(imageFile, graphicsImage);
			cachedConversions.put(imageFile, result);
		}
		return result;
	}

	/**
	 * Returns the first registered converter that matches, so earlier registrations win on
	 * overlapping extensions; returns null when none matches.
	 */
	public IImageConverter getConverter(File imageFile) {
		for (IImageConverter converter : converters) {
			if (converter.isMatch(imageFile)) {
				return converter;
			}
		}
		return null;
	}

	/**
	 * Reads extensions and names from a configuration element right away but creates the real
	 * converter delegate only on the first import.
	 */
	public class ExtensionImageConverterProxy implements IImageConverter {
		private IImageConverterDelegate delegate;
		private Exception delegateError;
		private IConfigurationElement element;
		private String[] fileExtensions;
		private String[] fileExtensionDescriptions;
		private String[] filterExtensions;

		public ExtensionImageConverterProxy(IConfigurationElement element) {
			this.element = element;
			String extensions = element.getAttribute(ExtensionImageConverter.FILE_EXTENSIONS_ATTR);
			if (extensions != null) {
				// For the attribute "png,.jpg" fileExtensions becomes [".png", ".jpg"] and
				// filterExtensions ["*.png", "*.jpg"]; a leading dot is stripped first so it is
				// never doubled.
				fileExtensions = extensions.split(",");
				filterExtensions = new String[fileExtensions.length];
				for (int i = 0; i < fileExtensions.length; i++) {
					if (fileExtensions[i].startsWith(".") && fileExtensions[i].length() > 0) {
						fileExtensions[i] = fileExtensions[i].substring(1, fileExtensions[i].length());
					}
					filterExtensions[i] = "*." + fileExtensions[i];
					fileExtensions[i] = "." + fileExtensions[i];
				}
				String filterNames = element.getAttribute(FILTER_NAMES_ATTR);
				fileExtensionDescriptions = new String[fileExtensions.length];
				// Descriptions are padded with empty strings when fewer names than extensions are
				// given, and extra names are dropped, so both arrays keep the same length.
				Arrays.fill(fileExtensionDescriptions, "");
				if (filterNames != null) {
					String[] names = filterNames.split(",");
					System.arraycopy(names, 0, fileExtensionDescriptions, 0, Math.min(fileExtensionDescriptions.length, names.length));
				}
			}
		}

		/**
		 * Creates the delegate once; on failure the error is kept as the IOException cause and
		 * element stays set, so the next import tries again.
		 */
		private void initDelegate() {
			if (delegate != null) {
				return;
			}
			try {
				String attrName = ExtensionImageConverter.IMPLEMENTATION_ATTR;
				delegate = (IImageConverterDelegate) element.createExecutableExtension(attrName);
				// After success the element is no longer needed, so the reference to it is
				// dropped.
				element = null;
			} catch (Exception e) {
				delegateError = e;
				e.printStackTrace();
			}
		}

		@Override
		public boolean isMatch(File imageFile) {
			if (fileExtensions != null) {
				for (int i = 0; i < fileExtensions.length; i++) {
					// Case-insensitive suffix test on the absolute path, with extensions trimmed
					// at comparison time, so "Photo.PNG" matches ".png".
					if (imageFile.getAbsolutePath().toLowerCase().endsWith(fileExtensions[i].trim().toLowerCase())) {
						return true;
					}
				}
			} else {
				return false;
			}
			return false;
		}

		@Override
		public String[] getFilterExtensions() {
			return filterExtensions;
		}

		@Override
		public String[] getFilterNames() {
			return fileExtensionDescriptions;
		}

		@Override
		public IImageConverterDelegate.ConversionResult importImageFile(File imageFile, QGraphicsImage pncGraphicsImage) throws IOException {
			initDelegate();
			if (delegate == null) {
				throw new IOException("Image converter could not be created", delegateError);
			}
			return delegate.importImageFile(imageFile, pncGraphicsImage);
		}
	}
}
