/*
 * Declares static native text calls: loading a font from an InputStream with a file name and type,
 * and measuring and drawing strings with an int font selector.
 */
package com.belravan.hardware;

import com.belravan.display.Graphics;

import java.io.InputStream;

public class I18nNative
{

    /**
     * i18n native functions
     */
    
    public static native int nativeStringWidth(int tf, String str);
    
    public static native int nativeLoad(InputStream is, String fn, String ft);
    
    public static native int nativeGetHeight(int tf);
    
    public static native int nativeCharWidth(int tf, char ch);
    
    public static native void bltTxt(int tf, Graphics frag, String str, int x, int y, int x2, int y2, byte lorr);
    
}
