/*
 * Declares static native entry points for the display hardware. They cover redrawing a rectangle,
 * measuring and drawing text with an int font selector, and filling, line, pixel and bitmap
 * operations on Image objects. They also read the display size and buffers and get or set the
 * reserved tray width. Every method is implemented outside Java and keeps no Java state, so
 * callers pass Image or Graphics objects and coordinates straight through.
 */
package com.belravan.hardware;

import com.belravan.display.Graphics;
import com.belravan.display.Image;

/**
 * Thin native wrapper around the display hardware
 * 
 */
public class DisplayNative
{

    // ///////////////////////////////////////////////////////////////////////////
    // Displays
    // ///////////////////////////////////////////////////////////////////////////
    public static native void redraw(int x, int y, int width, int height);

    // ///////////////////////////////////////////////////////////////////////////
    // Graphics
    // ///////////////////////////////////////////////////////////////////////////

    // Text
    public static native int nativeCharWidth(int tf, char ch);

    public static native int nativeStringWidth(int tf, String str);

    /**
     * Draws str from beginIndex to endIndex at x, y into frag; the direction byte is passed on
     * unchanged.
     */
    public static native void bltTxt(int lookupTableOffset, Graphics frag,
            String str, int x, int y, int beginIndex, int endIndex,
            byte direction);

    // Graphics
    public static native void FillRect(Image image, int x, int y, int width,
            int height, int lParam);

    /**
     * Returns an int, unlike FillRect and PutPixel, which return nothing; dash and offset are
     * passed through together with lParam.
     */
    public static native int DrawLine(Image image, int startX, int startY,
            int endX, int endY, int lParam, int dash, int offset);

    public static native void PutPixel(Image image, int x, int y, int lParam);

    /**
     * Destination position and size come before the source image and source position; BltOrBitMap
     * below takes its arguments in the same order.
     */
    public static native void BltBitMap(Image dst, int dsx, int dsy,
            int width, int height, Image src, int ssx, int ssy);

    public static native void BltOrBitMap(Image dst, int dx, int dy, int w,
            int h, Image src, int sx, int sy);

    public static native void refreshDisplayBitmap();

    public static native void decodeImageFileContent(Image img, byte[] data,
            int imageFormat);

    public static native int calculateByteSize(int width, int pixelCount);

    public static native int getDisplayWidth();

    public static native int getDisplayHeight();

    public static native byte[] getDisplayBuffer();

    public static native byte[] getCopyOfScreenBuffer();

    public static native short nativeGetSystemReservedTrayWidth();

    public static native void nativeSetSystemReservedTrayWidth(short pixels);
}
