package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;

import java.util.Hashtable;

/**
 * Functionality similar to <code>java.util.Locale</code>
 */
public class Locale {

	/**
	 * Registry mapping language to country to variant to Locale. It must stay declared before the
	 * constants below, because static fields initialize in textual order and each constructor
	 * registers itself here.
	 */
	private static Hashtable langMap = new Hashtable();

	private String language;
	private String country;
	private String variant;
	private String name;

	/* Language and country codes */

	public static final String LANG_ENGLISH = "en";
	public static final String LANG_CHINESE = "zh";
	public static final String LANG_JAPANESE = "ja";
	public static final String LANG_KOREAN = "ko";
	public static final String LANG_GERMAN = "de";
	public static final String LANG_FRENCH = "fr";
	public static final String LANG_ITALIAN = "it";
	public static final String LANG_SPANISH = "es";

	public static final String COUNTRY_US = "US";
	public static final String COUNTRY_GB = "GB";
	public static final String COUNTRY_CHINA = "CN";
	public static final String COUNTRY_JAPAN = "JP";
	public static final String COUNTRY_KOREA = "KR";
	public static final String COUNTRY_GERMANY = "DE";
	public static final String COUNTRY_FRANCE = "FR";
	public static final String COUNTRY_ITALY = "IT";
	public static final String COUNTRY_SPAIN = "ES";

	/** English locale with empty country and variant */
	public static final Locale EN = new Locale(LANG_ENGLISH, null, null);
	/** English locale with USA as country */
	public static final Locale EN_US = new Locale(LANG_ENGLISH, COUNTRY_US, null);
	/** English locale with Great Britain as country */
	public static final Locale EN_GB =
		new Locale(LANG_ENGLISH, COUNTRY_GB, null);
	/** Chinese locale with empty country and variant */
	public static final Locale ZH =
		new Locale(LANG_CHINESE, null, null);
	/** Chinese locale with China as country */
	public static final Locale ZH_CN =
		new Locale(LANG_CHINESE, COUNTRY_CHINA, null);
	/** Japanese locale with Japan as country */
	public static final Locale JA_JP =
		new Locale(LANG_JAPANESE, COUNTRY_JAPAN, null);
	/** Korean locale with Korea as country */
	public static final Locale KO_KR =
		new Locale(LANG_KOREAN, COUNTRY_KOREA, null);
	/** Korean locale with empty country and variant */
	public static final Locale KO =
		new Locale(LANG_KOREAN, null, null);
	/** German locale with Germany as country */
	public static final Locale DE_DE =
		new Locale(LANG_GERMAN, COUNTRY_GERMANY, null);
	/** French locale with France as country */
	public static final Locale FR_FR =
		new Locale(LANG_FRENCH, COUNTRY_FRANCE, null);
	/** Italian locale with Italy as country */
	public static final Locale IT_IT =
		new Locale(LANG_ITALIAN, COUNTRY_ITALY, null);
	/** Spanish locale with Spain as country */
	public static final Locale ES_ES =
		new Locale(LANG_SPANISH, COUNTRY_SPAIN, null);

	/**
	 * Constructor
	 * @param lang Language
	 * @param country Country
	 * @param variant Variant
	 */
	private Locale(String lang, String country, String variant) {
		// Fields are never null: null parts become "", which also serves as the registry key
		// because Hashtable rejects null keys.
		if (lang == null)
			lang = "";
		if (country == null)
			country = "";
		if (variant == null)
			variant = "";

		// take the incoming data as is without checking for validity
		language = lang;
		this.country = country;
		this.variant = variant;
		// Computed once; toString and hashCode return it, and the fields never change afterwards.
		name = getName();

		Hashtable c = (Hashtable) langMap.get(lang);
		if (c == null) {
			c = new Hashtable();
			langMap.put(lang, c);
		}
		Hashtable v = (Hashtable) c.get(country);
		if (v == null) {
			v = new Hashtable();
			c.put(country, v);
		}
		// A new Locale with the same three parts replaces the registered one.
		v.put(variant, this);
	}

	/**
	 * Returns the unique locale associated with the specified arguments.
	 * 
	 * @param lang	Language
	 * @param country	Country
	 * @param variant	Variant
	 * @return	locale based on the arguments.
	 */
	public static Locale getLocale(String lang, String country, String variant) {
		Locale result = null;
		// lang must not be null, since Hashtable.get throws on a null key.
		Hashtable c = (Hashtable) langMap.get(lang);
		// The lookup needs a non-null country and variant. getLocale("en", "", "") returns EN,
		// while getLocale("en", null, null) builds a new Locale that replaces it.
		if (c != null && country != null) {
			Hashtable v = (Hashtable) c.get(country);
			if (v != null && variant != null) {
				result = (Locale) v.get(variant);
			}
		}
		if (result == null) {
			result = new Locale(lang, country, variant);
		}
		return result;
	}

	/**
	 * Returns the default locale for the system.
	 * 
	 * @return Default locale for the system
	 */
	public static Locale getDefault() {
		// Always EN_US; the system configuration is not consulted.
		return EN_US;
	}

	/**
	 * Returns the language code for this locale.
	 * 
	 * @return 	Language code.
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the country/region code for this locale.
	 * 
	 * @return 	Country/region code.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Returns the variant code for this locale.
	 * 
	 * @return	variant name
	 */
	public String getVariant() {
		return variant;
	}

	/**
	 * Returns a localized name of this locale in the given locale.
	 * 
	 * @return	Localized name
	 */
	public String getDisplayName(Locale l) {
		// Requires message.properties for l or its language, because getConfig returns null
		// otherwise. Keys tried are the full name, then language_country, then language; the
		// result is null if none matches.
		Config config =
			I18nConfig.getConfig(l, "message.properties");
		String result = config.getStringValue(this.toString());
		if (result == null) {
			// This drops the variant, so "de_DE_X" falls back to "de_DE", then "de".
			String name = this.getLanguage() + "_" + this.getCountry();
			result = config.getStringValue(name);
		}
		if (result == null) {
			String name = this.getLanguage();
			result = config.getStringValue(name);
		}
		return result;
	}

	/**
	 * Returns a localized name of this locale in the system locale.
	 * 
	 * @return	Localized name based on the current system locale.
	 */
	public String getDisplayName() {
		return getDisplayName(SystemConfig.getInstance().getLocale());
	}

	/**
	 * obtain the name of the Locale
	 * @return	the name
	 */
	private String getName() {
		// same form as the Java Locale string representation
        String str = null;

		// Examples: (en, US, "") gives "en_US"; (en, "", "") gives "en_", returned as "en"; ("",
		// "", "") gives "_", returned as ""; ("", "", V) gives "__V", returned as "".
		StringBuffer sb = new StringBuffer();
		sb.append(language);
		sb.append('_');
		sb.append(country);
		if (variant.length() > 0) {
			sb.append('_');
			sb.append(variant);
		}
		str = sb.toString();
		if (str.startsWith("__")) {
			// this is special case (e.g. no language, country)
			return "";
		} else if (str.endsWith("_")) {
			// this is a language-only locale
			return language;
		}
		return str;
	}

	/**
	 * Returns a string representation of this locale.
	 * 
	 * @return	string version of the locale
	 */

	public String toString() {
		return name;
	}

	/**
	 * Indicates whether some other object is "equal to" this locale.
	 * @param obj	Other object.
	 * @return	true if <code>obj</code> is equal to this Locale; false otherwise.
	 */
	public boolean equals(Object obj) {
		// Fields are never null, so this compares all three parts. Equal parts give equal names,
		// so hashCode agrees with equals.
		if (obj instanceof Locale) {
			Locale that = (Locale) obj;
			return (
				(
					(country != null && country.equals(that.country))
						|| country == that.country)
					&& ((language != null && language.equals(that.language))
						|| language == that.language)
					&& ((variant != null && variant.equals(that.variant))
						|| variant == that.variant));
		}
		return false;
	}

	/**
	 * Returns a hash code for this locale.
	 * 
	 * @return	a hash code to identify the locale
	 */
	public int hashCode() {
		return name.hashCode();
	}

}
