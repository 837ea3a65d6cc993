package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.display.Image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Bundle that facilitates gaining access to resources
 * based on locale.
 *
 */
public abstract class AbstractResourceBundle extends ResourceBundle {
	/** Configuration */
	private Config config;
	/** Resource category for images */
	private final static String IMAGES = "images";
	/** Resource category for audio */
	private final static String AUDIO = "audio";
	
	/** File extensions for images */
	private final static String[] IMAGE_EXTENSIONS = {
		".arw"
	};
	/** File extensions for audio */
	private final static String[] AUDIO_EXTENSIONS = {
		".wav", 
		".aac",
		".wv"
	};

	/**
	 * Keys include the dot, as getMimeType extracts it: "beep.wav" gives ".wav", then "audio/wav".
	 * Values are the ResourceBundle constants themselves, which LocalizedImage compares by
	 * identity.
	 */
	private static Hashtable mimeMap = new Hashtable();
	static {
		mimeMap.put(".aac", ResourceBundle.MIME_AUDIO_AAC);
		mimeMap.put(".wv", ResourceBundle.MIME_AUDIO_WAVPACK);
		mimeMap.put(".wav", ResourceBundle.MIME_AUDIO_WAV);
		mimeMap.put(".arw", ResourceBundle.MIME_IMAGE_ARW);
	}

	/**
	 * Constructor
	 * 
	 * @param locale Locale
	 * @param config Resource configuration containing L10n data
	 */

	protected AbstractResourceBundle(Locale locale, Config config) {
		super(locale);
		this.config = config;
	}

	/**
	 * Returns null when the name is absent; every lookup step below moves on to the next candidate
	 * on null.
	 */
	protected abstract InputStream getResourceStream(String resourceName);
	
	//////////////////////////////////////////////////////////////////////
	// IF implementation
	
	public SoundResource getSoundResource(String id) {
		// No file is searched here; the file is looked up only when a stream or MIME type is asked
		// for.
		if (id == null || id.length() == 0) {
			return null;
		}
		return new LocalizedSound(id);
	}
	
	public DisplayableResource getDisplayResource(String id) {
		// Text is tried first, so an id that has both a config entry and an image yields the text.
		DisplayableResource displayable = getTextResource(id);
		if (displayable == null) {
			displayable = getImageResource(id);
		}
		return displayable;
	}
	
	public ImageResource getImageResource(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}
		return new LocalizedImage(id);
	}
	
	public TextResource getTextResource(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}
		String l10nData = config.getStringValue(id);
		if (l10nData == null) {
			return null;
		}
		return new LocalizedText(id, l10nData);
	}
	
	private String getMimeType(String fileName) {
		String mime = null;
		// A name with no dot, or only a dot at position 0, gets MIME_UNKNOWN. So does an extension
		// missing from mimeMap.
		int index = fileName.lastIndexOf('.');
		if (index > 0) {
			mime = (String)mimeMap.get(fileName.substring(index));
		}
		if (mime == null) {
			return ResourceBundle.MIME_UNKNOWN;
		} else {
			return mime;
		}
	}
	
	/**
	 * Localized image Resource
	 * 
	 * 
	 */
	class LocalizedImage extends ImageResource {
		private LocalizedFile localizedFile;
		
		/**
		 * Constructor
		 * 
		 * @param id	Resource ID
		 */
		public LocalizedImage(String id) {
			super(id);
			localizedFile = new LocalizedFile(id, IMAGES, IMAGE_EXTENSIONS);
		}
		
		/**
		 * obtain the image associated with this resource.
		 */
		public com.belravan.display.Image getImage() {
			InputStream stream;
			// The == test holds because getMimeType only returns the string instances stored in
			// mimeMap or MIME_UNKNOWN.
			if (localizedFile.getMimeType() == ResourceBundle.MIME_IMAGE_ARW) {
				// This runs the full lookup chain again, even if getMimeType already found the
				// file.
				stream = localizedFile.getInputStream();
				if (stream != null) {
					try {
						return com.belravan.display.Image.createImage(stream);
					} catch (java.io.IOException ex) {
						ex.printStackTrace();
					} finally {
						// The stream is closed whether decoding succeeded or failed; a failure
						// prints a trace and yields null.
						try {
							stream.close();
						} catch (java.io.IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Localized text Resource
	 *
	 */
	class LocalizedText extends TextResource {
		String localizedData;
		
		/**
		 * Constructor
		 * 
		 * @param id	ID of the resource
		 * @param l10nData	localized text data
		 */
		LocalizedText(String id, String l10nData) {
			super(id);
			localizedData = l10nData;
		}
		
		/**
		 * obtain the localized text associated with this resource.
		 * @return	the localized text
		 */
		public String getText() {
			return localizedData;
		}
	}

	/**
	 * Localized sound resource
	 * 
	 */
	class LocalizedSound extends SoundResource {
		private LocalizedFile localizedFile;
		
		/**
		 * Constructor
		 * 
		 * @param id	Resource ID
		 */
		public LocalizedSound(String id) {
			super(id);
			localizedFile = new LocalizedFile(id, AUDIO, AUDIO_EXTENSIONS);
		}

		/**
		 * obtain the audio stream associated with this resource.
		 * @return InputStream to audio data.
		 */
		public InputStream getInputStream() {
			return localizedFile.getInputStream();
		}


		/**
		 * obtain the mime type of this resource.
		 * @return MIME type of resource
		 */
		public String getMimeType() {
			return localizedFile.getMimeType();
		}
	}
	
	/**
	 * Localized resource file
	 */
	class LocalizedFile {
		private String id;
		private String absFileName;
		private String contentType;
		private String[] extensions;
		
		/**
		 * Constructor
		 * 
		 * @param id	Resource data identifier
		 * @param contentType	images or audio
		 * @param extensions	file extensions to try, in order
		 */
		public LocalizedFile(String id, String contentType, String[] extensions) {
			this.id = id;
			this.contentType = contentType;
			this.extensions = extensions;
		}
		
		/**
		 * Looks the file up in the bundle's locale, its language, the
		 * content root, then the default locale and its language.
		 */
		public InputStream getInputStream() {
			// Example for locale fr_FR and sound id "beep": /audio/fr_FR/beep.wav, .aac, .wv, then
			// /audio/fr/, /audio/, /audio/en_US/ and /audio/en/, each with all three extensions.
			InputStream result = getInputStream(AbstractResourceBundle.this.getLocale().toString() + "/");
			if (result == null) {
				result = getInputStream(AbstractResourceBundle.this.getLocale().getLanguage() + "/");
			}
			if (result == null) {
				result = getInputStream("");
			}
			if (result == null) {
				result = getInputStream(Locale.getDefault().toString() + "/");
			}
			// Skipped when the default locale has no country, since that language directory was
			// just tried.
			if (result == null && !Locale.getDefault().toString().equals(Locale.getDefault().getLanguage())) {
				result = getInputStream(Locale.getDefault().getLanguage() + "/");
			}
			return result;
		}

		private InputStream getInputStream(String localeDir) {
			// Extensions are tried in array order and the first one found wins.
			for (int i = 0; i < extensions.length; i++) {
				InputStream stream = getInputStream(localeDir, contentType, extensions[i]);
				if (stream != null) {
					return stream;
				}
			}
			return null;
		}

		// remembers the file name of the stream found, or null if none
		private InputStream getInputStream(String localeDir, String contentType, String ext) {
			// Side effect: absFileName holds the name of the last stream found, or null after a
			// miss; getMimeType reads it.
			absFileName = "/" + contentType + "/" + localeDir + id + ext;
			InputStream stream = AbstractResourceBundle.this.getResourceStream(absFileName);
			if (stream == null) {
				absFileName = null;
			}
			return stream;
		}

		public String getMimeType() {
			// Once a file has been found its name is kept and no search runs; a failed search is
			// repeated on every call.
			if (absFileName == null) {
				InputStream stream = getInputStream();
				if (stream == null) {
					return ResourceBundle.MIME_UNKNOWN;
				}
				try {
					stream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return AbstractResourceBundle.this.getMimeType(absFileName);
		}

	}
}
