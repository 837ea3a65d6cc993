/*
 * Builds the file name of a built-in ICR resource from a locale, a knowledge marker and a resource
 * name, adding the binary suffix at the end. The AK subclass also inserts the writing style and
 * formats the locale explicitly.
 */
package com.belravan.icr;

import com.belravan.i18n.Locale;

class SystemResource extends Resource
{
    final static String RESOURCE_BINARY_SUFFIX = ".res";
    final static String ALPHABET_KNOWLEDGE = "-ak-";
    final static String SUBSET_KNOWLEDGE = "-sk-";
    final static String LEXICON_KNOWLEDGE = "-lk-";

    /**
     * ICRContext's anonymous subclasses return this field unchanged as the URI when it already
     * ends in ".res".
     */
    final String resource;
    final String knowledge;

    SystemResource(Locale locale, String knowledge, String resource)
    {
        super(locale);
        this.resource = resource;
        this.knowledge = knowledge;
    }

    /**
     * return the URI (path) for this resource. get the base form of the resource.
     * 
     * @return URI (path) to resource
     */
    public String getURI()
    {
        // The locale is appended through its string form, so a lexicon resource named "text.ool"
        // becomes that string followed by "-lk-text.ool.res".
        return(new StringBuffer()
                   .append(locale)
                   .append(knowledge)
                   .append(resource)
                   .append(RESOURCE_BINARY_SUFFIX)
                   .toString());
    }

    static class AK extends SystemResource
    {
        final WritingStyle style;

        AK(Locale locale, WritingStyle style, String resource)
        {
            super(locale, ALPHABET_KNOWLEDGE, resource);
            this.style = style;
        }

        public String getURI()
        {
            // Joins language and country with an underscore, or uses the language alone when the
            // country is null or empty, the same rule as Language.toName.
            String strLocale = (locale.getCountry() == null || locale.getCountry().length() == 0) ?
                             locale.getLanguage() :
                             locale.getLanguage() + "_" + locale.getCountry();

            // For language "en", country "US", HandPrint style and "speed-zon-zoff", this yields
            // "en_US-ak-hpr.speed-zon-zoff.res".
            return(new StringBuffer()
                       .append(strLocale) // "locale".
                       .append(knowledge) // "-ak-"
                       .append(style.toName()) // e.g. "hpr"
                       .append(".")
                       .append(resource) // e.g. "speed-zon-zoff"
                       .append(RESOURCE_BINARY_SUFFIX)
                       .toString());
        }
    }
}
