/*
 * Pairs a language code with a country code, offers two predefined instances, and renders the pair
 * as a name.
 */
package com.belravan.icr;

public final class Language
{
    final String lang;
    final String country;

    public final static Language EN_US = new Language("en", "US");
    public final static Language ES_ES = new Language("es", "ES");

    public final static Language DEFAULT = Language.EN_US;

    Language(String lang, String country)
    {
        this.lang = lang;
        this.country = country;
    }

    /**
     * create a string form of this language, e.g. "en_US"
     */
    final String toName()
    {
        // A null or empty country gives the language alone, so ("en", "US") gives "en_US" and
        // ("en", "") gives "en".
        return((country == null || country.length() == 0) ? lang : (lang + "_" + country));
    }
}
