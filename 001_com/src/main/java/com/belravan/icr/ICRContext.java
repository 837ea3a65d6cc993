package com.belravan.icr;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.hardware.ICRNative;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;

/**
 * ICRContext : a handwriting recognition context holding the locale, the
 * writing style and the recognition resources.
 */
public abstract class ICRContext
{
    /**
     * These are set only by the constructors and read by the resource factory methods below.
     */
    Locale locale;
    WritingStyle writingStyle;

    /**
     * AK style - full set
     */
    public final static String SYSRES_AK_FULL = "";

    /**
     * AK style - 'on-line'+'lower memory'
     */
    public final static String SYSRES_AK_FASTER =  "speed-zon-zoff";
    public final static String SYSRES_AK_LMEM =  "speed-on-off";
    public final static String SYSRES_AK_LMEM_FASTER =  "speed-off-zon-zoff";

    /**
     * WORD KNOWLEDGE I - 30K word lexicon (en_US)
     */
    public final static String SYSRES_LK_WORDLIST_30K = "text.lex.level1.30k.raw";

    /**
     * WORD KNOWLEDGE I - 65K word lexicon (en_US)
     */
    public final static String SYSRES_LK_WORDLIST_65K = "text.lex.level1.65k.raw";

    /**
     * WORD KNOWLEDGE I - 100K word lexicon (en_US)
     */
    public final static String SYSRES_LK_WORDLIST_100K = "text.lex.level1.100k.raw";

    /**
     * WORD KNOWLEDGE I - word lexicon (en_US)
     */
    public final static String SYSRES_LK_WORDLIST = "text.lex.level1.raw";

    /**
     * WORD KNOWLEDGE II - 30K word bigram (en_US)
     */
    public final static String SYSRES_LK_BIGRAM_30K = "text.lex.level2.30k.raw";

    /**
     * WORD KNOWLEDGE II - 65K word bigram (en_US)
     */
    public final static String SYSRES_LK_BIGRAM_65K = "text.lex.level2.65k.raw";

    /**
     * WORD KNOWLEDGE II - 100K word bigram (en_US)
     */
    public final static String SYSRES_LK_BIGRAM_100K = "text.lex.level2.100k.raw";

    /**
     * WORD KNOWLEDGE II - word bigram (en_US)
     */
    public final static String SYSRES_LK_BIGRAM = "text.lex.level2.raw";

    /**
     * Out-of-Lexicon handler (en_US)
     */
    public final static String SYSRES_LK_OUT_OF_LEXICON = "text.ool";

    /**
     * WORD KNOWLEDGE I - translator demo lexicon
     */
    public final static String SYSRES_LK_TRANSLATOR_DEMO = "translatordemo";

    /**
     * FREE RECOGNITION (recognize characters, no correction)
     */
    public final static String SYSRES_LK_FREE = "free";

    /**
     * GRAMMAR
     */
    public final static String SYSRES_LK_GRAMMAR = "grm";
    /**
     * GRAMMAR (misspelled alias of SYSRES_LK_GRAMMAR)
     */
    public final static String SYSRES_LK_GRAMMER = SYSRES_LK_GRAMMAR;

    /*
     * NOTE:The following resources are part of the core engine set
     */
    public final static String SYSRES_SK_ALPHA = "alpha";
    /**
     * These names carry no ".res" suffix, so createSKSystemResource prefixes them with the locale
     * and "-sk-".
     */
    public final static String SYSRES_SK_LOWER = "lower";
    public final static String SYSRES_SK_UPPER = "upper";
    public final static String SYSRES_SK_ALNUM = "alnum";
    public final static String SYSRES_SK_DIGIT = "digit";
    public final static String SYSRES_SK_PUNCT = "punct";

    /**
     * These end in ".res", so the create...SystemResource methods pass them through unchanged as
     * the URI.
     */
    public final static String CALCULATOR = "calculator.res";
    public final static String CALCULATOR_BIAS1 = "ludef_calculator_bias1.res" ;
    public final static long UNDEFINED_VALUE = Long.MAX_VALUE;

    /**
     * To start a new isolated character
     */
    public static final short ISOLATED_CHARACTER_TYPE_INK = 0;
    /**
     * Only these two values are documented for startNewIsolatedCharacter, which declares
     * IllegalArgumentException.
     */
    public static final short ISOLATED_CHARACTER_TYPE_SPACE = 1;

    /**
     * Instantiate an ICR context with the system configured locale
     * and <code>WritingStyle.DEFAULT</code>.
     */
    ICRContext()
    {
        // The system locale is read at construction, so later configuration changes do not reach
        // this context.
        this(SystemConfig.getInstance().getLocale(), WritingStyle.DEFAULT);
    }

    /**
     * Instantiate an ICR context with <code>locale</code> and
     * <code>style</code>.
     *
     * @param locale recognition language support
     * @param style  writing style (handprint, isolated, cursive)
     */
    ICRContext(Locale locale, WritingStyle style)
    {
        // Neither argument is checked for null here.
        this.locale = locale;
        this.writingStyle = style;
    }

    /**
     * Obtain a default alphabet knowledge resource based on the recognition
     * language and the writing style
     *
     * @return resource
     */
    public Resource getDefaultAlphabetKnowledgeResource()
    {
        // For a locale with language "en", country "US" and the default style, the URI is
        // "en_US-ak-cur.speed-zon-zoff.res".
        return(new SystemResource.AK(locale, writingStyle, SYSRES_AK_FASTER));
    }

    /**
     * Obtain the default lexicon knowledge resource (30K)
     *
     * @return resource
     */
    public Resource getDefaultLexiconKnowledgeResource()
    {
        // Each call returns a new resource object.
        return(new SystemResource(locale,
                                  SystemResource.LEXICON_KNOWLEDGE,
                                  SYSRES_LK_WORDLIST_30K));
    }

    /**
     * Obtain the default resource set for recognizing single word text inside
     * a guideline, which is alphabet knowledge, 30K wordlist, and an out-of-
     * lexicon resource.
     *
     * @return resources
     */
    public Resource[] getSingleWordDefaultResourceSet()
    {
        // The order is alphabet knowledge, then wordlist, then out-of-lexicon. Each call builds
        // fresh instances.
        return(
             new Resource[] {
                 // ALPHABET KNOWLEDGE - default
                 getDefaultAlphabetKnowledgeResource(),

                 // LEXICON KNOWLEDGE - 30K word lexicon
                 getDefaultLexiconKnowledgeResource(),

                 // LEXICON KNOWLEDGE - out of lexicon
                 new SystemResource(locale,
                                    SystemResource.LEXICON_KNOWLEDGE,
                                    SYSRES_LK_OUT_OF_LEXICON),
             });
    }

    /**
     * Obtain the default resource set for recognizing multi-word text inside
     * a guideline, which is alphabet knowledge, 30K wordlist,
     * an out-of-lexicon resource, and a grammar.
     *
     * @return resources
     */
    public Resource[] getMultiWordDefaultResourceSet()
    {
        // This is the single-word set plus the grammar resource appended last.
        return(
            new Resource[] {
                // ALPHABET KNOWLEDGE - default
                getDefaultAlphabetKnowledgeResource(),

                // LEXICON KNOWLEDGE - 30K word lexicon
                getDefaultLexiconKnowledgeResource(),

                // LEXICON KNOWLEDGE - out of lexicon
                new SystemResource(locale,
                        SystemResource.LEXICON_KNOWLEDGE,
                        SYSRES_LK_OUT_OF_LEXICON),

                // LEXICON KNOWLEDGE - some grammar
                new SystemResource(locale,
                        SystemResource.LEXICON_KNOWLEDGE,
                        SYSRES_LK_GRAMMAR),
            });
    }

    /**
     * Create a subset knowledge dynamic resource
     *
     * @return dynamic resource
     */
    public abstract SKDynamicResource createSKDynamicResource();

    /**
     * Create a lexicon knowledge dynamic resource
     *
     * @return dynamic resource
     */
    public abstract LKDynamicResource createLKDynamicResource();

    /**
     * Create an application supplied resource. NOTE: must be located in the
     * application JAR or ZIP.
     *
     * @param resource resource URI
     *
     * @return resource
     */
    public abstract Resource createAppResource(String resource);

    /**
     * Create an alphabet knowledge system resource.
     *
     * @param resource resource file name
     *
     * @return resource
     */
    public Resource createAKSystemResource(String resource)
    {
        // Null is rejected here, before a resource object exists, rather than when its URI is
        // built.
        if (null == resource)
        {
            throw(new NullPointerException());
        }

        return(new SystemResource.AK(locale, writingStyle, resource));
    }

    /**
     * Create a subset knowledge system resource
     *
     * @param resource resource file name
     *
     * @return resource
     */
    public Resource createSKSystemResource(String resource)
    {
        if (null == resource)
        {
            throw(new NullPointerException());
        }

        // A name already ending in ".res" is used as the full URI. For example, "calculator.res"
        // stays "calculator.res", while "digit" becomes locale + "-sk-digit.res".
        if (resource.endsWith(SystemResource.RESOURCE_BINARY_SUFFIX))
        {
            return(new SystemResource(locale, SystemResource.SUBSET_KNOWLEDGE, resource)
                   {
                       public String getURI()
                       {
                           return(this.resource);
                       }
                   }
            );
        }
        else
        {
            return(new SystemResource(locale,
                                      SystemResource.SUBSET_KNOWLEDGE,
                                      resource));
        }
    }

    /**
     * Create a lexicon knowledge system resource
     *
     * @param resource resource file name
     *
     * @return resource
     */
    public Resource createLKSystemResource(String resource)
    {
        if (null == resource)
        {
            throw(new NullPointerException());
        }

        // As with subset knowledge, a ".res" name such as CALCULATOR_BIAS1 is returned unchanged
        // instead of gaining the locale, "-lk-" and a second suffix.
        if (resource.endsWith(SystemResource.RESOURCE_BINARY_SUFFIX))
        {
            return(new SystemResource(locale,
                                      SystemResource.LEXICON_KNOWLEDGE,
                                      resource)
                   {
                       public String getURI()
                       {
                           return(this.resource);
                       }
                   }
            );
        }
        else
        {
            return(new SystemResource(locale,
                                      SystemResource.LEXICON_KNOWLEDGE,
                                      resource));
        }
    }

    /**
     * Dispose this context
     */
    public abstract void dispose();

    /**
     * Add a single resource to the context. This is the same as
     * <code>addResourceSet(new Resource[] {resource})<code>
     *
     * @param resource
     */
    public final void addResource(Resource resource)
    {
        // The null check comes before wrapping, so this path never hands addResourceSet an array
        // containing null.
        if (null == resource)
        {
            throw(new NullPointerException());
        }

        // Subclasses implement only the set form; single adds go through it.
        this.addResourceSet(new Resource[] {resource});
    }

    /**
     * Add a set of resources to the context
     *
     * @param resources
     */
    public abstract void addResourceSet(Resource[] resources);


    /**
     * Set the guidelines of the context
     *
     * @param prevX previous x
     * @param nextX next (current) x
     */
    public abstract void setGuidelines(long prevX, long nextX);

    /**
     * Start a new isolated character
     *
     * @param characterType ISOLATED_CHARACTER_TYPE_INK or
     *                      ISOLATED_CHARACTER_TYPE_SPACE
     */
    public abstract void startNewIsolatedCharacter(short characterType) throws IllegalArgumentException;

    /**
     * Notify the context of a pen down
     *
     * @param timeHint
     */
    public abstract void notifyPenDown(long timeHint);

    /**
     * Switch on or off filtering out double-tap incorrectly
     * inserted by ink engine
     *
     * @param enable - true if the filter needs to be enabled
     */
    public abstract void enableDoubleTapFilter(boolean enable);

    /**
     * Add a stroke to the context
     * @param stroke
     */
    public abstract void addStroke(Stroke stroke);

    /**
     * Add a stroke to the context
     * @param page
     * @param strokeId
     */
    public abstract void addStroke(PageInstance page, long strokeId);

    /**
     * Remove all strokes from the context
     */
    public abstract void clearStrokes();


    /**
     * get text bounding box - available after at least one stroke added to
     * the page before decoding any letters
     */
    public abstract Rectangle getTextBoundingBox();

    /**
     * Set the option to enable/disable multi-line reporting. The default is
     * false (which means the engine won't report multi-line results). When
     * switching from multi-line 'TRUE' to 'FALSE', we don't truncate hyphen. It
     * is the caller's responsibility to handle this.
     */
    public abstract void setOptionUseMultiLineResult(boolean enable);

    /**
     * Set the option for unlimited candidates or not. If true, will report
     * as many candidates as the engine think it is possible(based on whatever
     * user put in the RecognitionSet parameters). If false, will report no
     * more than NUMBER_OF_CANDIDATES candidates
     */
    public abstract void setOptionUseUnlimitedResult(boolean b);

    /**
     * Get the locale
     */
    public abstract Locale getLocale();

    /**
     * Check whether handwriting recognition is available for a locale
     *
     * @param locale
     * @return true if the locale is supported
     */
    public static boolean isLocaleSupported(Locale locale) {

        // The locale must not be null, since equals is called on it. The config is fetched for
        // every locale but consulted only for non-EN_US ones.
        Config cfg = I18nConfig.getConfig(locale, "hwr.properties");
        // EN_US is always supported, regardless of hwr.properties or available memory.
        if(!locale.equals(Locale.EN_US)) {
            // A missing hwr.properties or a false "hwr" flag makes the locale unsupported.
            if((cfg == null) || !cfg.getBooleanValue("hwr"))
                return false;
            long minMemory = cfg.getLongValue("mem");
            long resMem = ICRNative.getTotalResourceMemory();
            // Equal values pass; for example, a "mem" of 8000000 against 6000000 available returns
            // false.
            if (minMemory > resMem)
                return false;
        }
        return true;
    }

}
