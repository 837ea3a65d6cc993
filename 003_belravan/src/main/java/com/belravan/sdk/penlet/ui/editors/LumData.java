/*
 * Holds an image's luminance range and average together with its width, height and pixel values.
 */
package com.belravan.sdk.penlet.ui.editors;

/**
 * Contains image luminance data.
 */
public class LumData
{
    public int max_luminance;
    public int min_luminance;
    public int avg_luminance;
    
    public int width;
    public int height;
    public int[] pixels;
    
}
