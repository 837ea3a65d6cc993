package com.belravan.i18n;

/**
 * Standard bundle that facilitates getting access to resources
 * associated with a certain locale.
 *
 */
public abstract class ResourceBundle {
	/** Current locale */
	private Locale locale;
	
	/** Constant for unknown type */
	final public static String MIME_UNKNOWN = "";
	/** Constant for AAC content type */
	final public static String MIME_AUDIO_AAC = "audio/aac";
	/** Constant for WAV content type */
	final public static String MIME_AUDIO_WAV = "audio/wav";
	/** Constant for WavPack content type */
	final public static String MIME_AUDIO_WAVPACK = "audio/wv";
	/** Constant for ARW image content type */
	final public static String MIME_IMAGE_ARW = "x-image/arw";

	/**
	 * Constructor
	 * 
	 * @param locale Locale
	 */

	protected ResourceBundle(Locale locale) {
		// The locale is stored as given, and AbstractResourceBundle builds file paths from it, so
		// its subclasses need a non-null locale. The MIME constants above are handed out as they
		// are and compared with ==.
		this.locale = locale;
	}

	/**
	 * Obtain a displayable resource based on the resource id.
	 * 
	 * @param id	Resource ID.
	 * @return Displayable Resource object or null if the resource was not found.
	 */
	abstract public com.belravan.i18n.DisplayableResource getDisplayResource(String id);
	
	/**
	 * Obtain a text resource based on the resource id.
	 * 
	 * @param id	Resource ID.
	 * @return Text Resource object or null if the resource was not found.
	 */
	abstract public com.belravan.i18n.TextResource getTextResource(String id);
	
	/**
	 * Obtain an image resource. 
	 * 
	 * @param id	Resource ID.
	 * @return	the image resource or null if there is no such resource.
	 */
	abstract public com.belravan.i18n.ImageResource getImageResource(String id);
	
	/**
	 * obtain an audio resource.
	 * 
	 * @param id	resource id.
	 * @return	the sound resource or null if the sound resource was not found.
	 */
	abstract public com.belravan.i18n.SoundResource getSoundResource(String id);
	
	/**
	 * Obtain the bundle's locale.
	 * 
	 * @return	the bundle's locale.
	 */
	public final Locale getLocale() {
		// Final, so subclasses cannot change the locale their lookups use.
		return locale;
	}
}
