package com.belravan.i18n;

import com.belravan.display.Font;
import com.belravan.display.Graphics;
import com.belravan.display.TextRenderer;
import com.belravan.hardware.I18nNative;

import java.io.InputStream;

/**
 * Metrics and drawing come from a native font addressed by index.
 */
public class I18nFont extends Font implements TextRenderer {
    int index;
    int height;

    public I18nFont(
        InputStream is,
        String resourceName,
        String fontName,
        int face,
        int style,
        int size,
        String faceName) {
        super(face, style, size, faceName);

        // load a font from a file
        index = I18nNative.nativeLoad(is, resourceName, fontName);

        // height stays 0 for a font that failed to load.
        if (isValid()) {
            // query the height of the loaded font
            height = I18nNative.nativeGetHeight(index);
        }
    }

    // return true if font was loaded successfully
    public boolean isValid() {
        return index >= 0;
    }

    public int getHeight() {
        return height;
    }

    // baseline is at 0 position for these fonts
    public int getBaselinePosition() {
        return 0;
    }

    public int charWidth(char ch) {
        return I18nNative.nativeCharWidth(index, ch);
    }

    public int stringWidth(String str) {
        int sumWidth = I18nNative.nativeStringWidth(index, str);

        return sumWidth;
    }

    /**
     * The font draws its own text through the native handle; I18nFontFactory hands out only fonts
     * whose isValid() is true.
     */
    protected TextRenderer getRenderer() {
        return this;
    }

    // render the text with the native font in the current brush color
    public void render(
        Graphics g,
        String glyphs,
        int indexInGlyfs,
        int numGlyphs,
        int x,
        int y) {
        // Draws numGlyphs characters of glyphs starting at indexInGlyfs, in the brush color
        // current at the time of the call.
        I18nNative.bltTxt(
            index,
            g,
            glyphs,
            indexInGlyfs,
            numGlyphs,
            x,
            y,
            g.getBrushColor());
    }
}
