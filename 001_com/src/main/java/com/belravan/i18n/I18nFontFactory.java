/*
 * Builds display fonts from localized .lfn font files, chosen by face, style and size. The
 * constructor reads font.properties for the locale and stores the comma-separated "available"
 * names as hash keys, used as a set that gates both file lookups. createFont maps a face code to a
 * configured name. The private getFont tries a styled file, then the plain one. If neither loads,
 * it falls back to the EN_US system font.
 */
package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.display.Font;
import com.belravan.display.spi.FontFactory;
import com.belravan.util.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class I18nFontFactory extends FontFactory {
    Locale locale;
    Config config;
    Hashtable available = new Hashtable();

    public I18nFontFactory(Locale locale) {
        this.locale = locale;
        config = I18nConfig.getConfig(locale, "font.properties");
        if (config != null) {
            String avail = config.getStringValue("available");
            if (avail != null) {
                Tokenizer token = new Tokenizer(avail, ',');
                while (token.hasMoreTokens()) {
                    String font = token.nextToken();
                    available.put(font, "");
                }
            }
        }
    }

    public boolean isValid() {
        return config != null;
    }

    /**
     * Face 0, 32 and 64 select the system, monospace and proportional names; other faces, or a
     * missing entry, use "default". config is read without a null check, so this needs isValid()
     * to be true.
     */
    public com.belravan.display.Font createFont(int face, int style, int size) {
        String fontName = null;
        switch (face) {
            case 0 : // system face
                fontName = config.getStringValue("system");
                break;

            case 32 : // monospace face
                fontName = config.getStringValue("monospace");
                break;

            case 64 : // proportional face
                fontName = config.getStringValue("proportional");
                break;

            default :
                break;
        }
        if (fontName == null) {
            fontName = config.getStringValue("default");
        }
        return getFont(fontName, face, style, size);
    }

    /**
     * The face code is reset to 0. The private getFont returns null only when faceName is null, so
     * createFont(0, ...) runs only then. If the system and default names are also missing, the
     * result is null.
     */
    public com.belravan.display.Font getFont(
        String faceName,
        int style,
        int size) {
        Font result = getFont(faceName, 0, style, size);
        if (result == null) {
            result = createFont(0, style, size);
        }
        return result;
    }

    private com.belravan.display.Font getFont(
        String faceName,
        int face,
        int style,
        int size) {
        if (faceName == null) {
            return null;
        }
        // build filename based on style and size
        StringBuffer extra = new StringBuffer();
        // Example: style 3 and size 16 give the suffix "_Bold_Italic_Large", so face "Sans" first
        // tries "/fonts/Sans_Bold_Italic_Large.lfn". Sizes other than 16, 0 and 8 add no size
        // suffix.
        if ((style & 1) != 0)
            extra.append("_Bold");
        if ((style & 2) != 0)
            extra.append("_Italic");
        if (size == 16)
            extra.append("_Large");
        else if (size == 0)
            extra.append("_Medium");
        else if (size == 8)
            extra.append("_Small");

        InputStream stream = null;
        String fontName = "";
        // This one-slot array is handed to the lookup as fileNameResult, and its first slot is
        // passed to the font as the resource name.
        String[] fileName = new String[1];

        // try the styled font first:
        if (extra.length() > 0) {
            fontName = faceName + extra.toString();
            if (available.get(fontName) != null) {
                stream =
                    I18nConfig.getResourceStream(
                        locale,
                        "/fonts/" + fontName + ".lfn",
                        fileName);
            }
        }

        // The plain name is tried when there is no suffix, when the styled name is not listed, or
        // when its file is missing. fontName then records which name opened the stream.
        if (stream == null) {
            fontName = faceName;
            if (available.get(fontName) != null) {
                stream =
                    I18nConfig.getResourceStream(
                        locale,
                        "/fonts/" + fontName + ".lfn",
                        fileName);
            }
        }

        if (stream != null) {
            I18nFont font =
                new I18nFont(
                    stream,
                    fileName[0],
                    fontName,
                    face,
                    style,
                    size,
                    faceName);
            // The stream is closed once the font constructor has handed it to nativeLoad; a close
            // failure is ignored.
            try {
                stream.close();
            } catch (IOException e) {
            }
            if (font.isValid()) {
                return font;
            }
        }
        // This is reached when no listed file opened or the native load gave a negative index; the
        // same style and size are kept.
        return com.belravan.display.Font.getFont(Locale.EN_US, 0, style, size);
    }
}
