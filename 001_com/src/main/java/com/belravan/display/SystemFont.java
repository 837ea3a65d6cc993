package com.belravan.display;

import java.util.Hashtable;

/**
 * A system-resident font. System fonts don't need to provide
 * glyphs of their own and rather use system graphics primitives.
 * This is an abstract class where subclasses would provide the 
 * logic to draw glyphs for specific fonts.
 */
abstract class SystemFont {
    /**
     * Indexed directly by style, so style 3 also maps to "Plain".
     */
    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Plain", "Underlined"};
    //maps to font.style_plain/bold/italic,nouse,uline 0/1/2/4

    private static final String[] SIZES = {"Medium", "Small", "Large"};
    //maps to font.size_medium/small/large 0/1/2
    
    private static final String SEPARATOR = "_";

    private static Hashtable sysFonts = new Hashtable();

    private int index;
    private int height;
    

    public SystemFont (int fontIndex, int fontHeight) {
        index = fontIndex;
        height = fontHeight;
    }

    public int getHeight ()  {
        return height;
    }

    public int getIndex() {
        return index;
    }
    /**
     * Obtains a specific font by face, style and size 
     */
    static SystemFont getSystemFont (
        String faceName,
        int style, int size
    ) {
        // Size is shifted right by 3 before indexing, so sizes 0, 8 and 16 give Medium, Small and
        // Large. Example: face "X", style 1, size 16 gives "X_Bold_Large".
        String fontName = 
            faceName + SEPARATOR + 
            STYLES[style] + SEPARATOR + 
            SIZES[size >> 3];
        
        SystemFont sysFont = (SystemFont) sysFonts.get (fontName);
        // Falls back to a class named after the face alone. Either result is cached under the full
        // name. A null result is not cached, so a missing font is looked up again on every call.
        if (sysFont == null) {
            sysFont = createSystemFont (fontName);
            if (sysFont == null) {
                sysFont = createSystemFont (faceName);
                if (sysFont == null) {
                    return null;                    
                }
            }
            sysFonts.put (fontName, sysFont);
        }
        return sysFont;
    }

    /**
     * Creates a font by looking up a font class
     * of type com.belravan.display.Font<fontName>
     */
    private static SystemFont createSystemFont(String fontName) {
        SystemFont sysFont = null;
        try {
            // Any failure (no such class, not a SystemFont, no public no-arg constructor) yields
            // null.
            sysFont = (SystemFont) Class.forName("com.belravan.display." + "Font" +  fontName).newInstance();
        } catch(Exception ex) {
            return null;
        }
        
        return sysFont;
    }
}
