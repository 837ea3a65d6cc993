package com.belravan.display.spi;

import com.belravan.display.Font;
import com.belravan.i18n.I18nFontFactory;
import com.belravan.i18n.Locale;

import java.util.Hashtable;

/**
 * FontFactories are used to create {@link com.belravan.display.Font} objects.
 */
public abstract class FontFactory {

    /**
     * Abstract: concrete factories come from subclasses or from getInstance.
     */
    protected FontFactory() {
    }
    
    public static final int DEFAULT_FACE = 0;
    public static final int DEFAULT_STYLE = 0;
    public static final int DEFAULT_SIZE = 0;
    
    /**
     * Cache keyed by Locale. Only valid factories are stored, so a locale without one is rebuilt
     * and rechecked on every call.
     */
    static Hashtable FACTORIES = new Hashtable();

    /**
	 * get the FontFactory for the specified locale from the Factory Registry.
	 * If there is not a FontFactory for the given locale, this will return
	 * 'null'
	 * 
	 * @param l
	 *            the Locale for which you want a FontFactory
	 * @return a FontFactory for the specified locale, or null if there isn't
	 *         one
	 */
    public static synchronized FontFactory getInstance(Locale l) {
    	// A cached factory returns at once. The lookup and the insert both run under the class
    	// lock.
    	FontFactory factoryImpl = (FontFactory)FACTORIES.get(l);
    	if (factoryImpl != null) {
    		return factoryImpl;
    	}   	
    	I18nFontFactory f = new I18nFontFactory(l);
    	// only return and cache the factory if it's valid
    	if (f.isValid()) {
    		factoryImpl = f;
        }
    	// factoryImpl is still null here when the new factory is invalid, so nothing is cached and
    	// null is returned.
    	if ( factoryImpl != null ) {
    		FACTORIES.put(l, factoryImpl);
    	}
    	return factoryImpl;
    }

    /**
     * Creates a font based on the font properties.
     * @param face the face (must be FACE_SYSTEM, FACE_MONOSPACE, or FACE_PROPORTIONAL)
     * @param style the style flags (must be some combination of BOLD, ITALIC, PLAIN, 
     *              and UNDERLINED)
     * @param size the size (must be SIZE_SMALL, SIZE_MEDIUM, or SIZE_LARGE)
     */
    public abstract Font createFont(int face, int style, int size);
        
    /**
     * Gets a reference to the font specified by the description string.  The
     * format of the description string is implementation specific.
     * @param description a string describing the font
     * @param style the style flags
     * @param size the size
     */
    public abstract Font getFont(String description,
                                 int style,
                                 int size);        

    /**
     * Throws IllegalArgumentException unless face is 0, 32 or 64, style is 0 to 3, and size is 0,
     * 8 or 16.
     */
    public static void validate(int face, int style, int size) {
        if ((face != 0) && (face != 32) && (face != 64)){
            throw new IllegalArgumentException("Unsupported face");
        }
        
        // Any bit outside mask 3 fails. For example, style 4 gives 4 & 3 = 0, which differs from
        // 4.
        if ((style & 3) != style) {
            throw new IllegalArgumentException("Illegal style");
        }
        
        if (size != 8 && size != 0 && size != 16) {
            throw new IllegalArgumentException("Unsupported size");
        }      
    }

}
