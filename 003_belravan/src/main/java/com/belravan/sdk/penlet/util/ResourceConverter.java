package com.belravan.sdk.penlet.util;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.lib.Activator;
import com.belravan.sdk.penlet.ui.editors.LumData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * Converts images to one-bit ARW files or to luminance data, and converts audio files to WavPack.
 */
public class ResourceConverter {

    private static final Logger log = Logger.getLogger(ResourceConverter.class);

    /**
     * Convert the contents of an image to a monochrome format, and write to a file in ARW format
     * 
     * @param arw_name the filename of the new .arw file
     * @param img_file the full path of the image to read
     * @throws IOException
     */
    public static RandomAccessFile convertImageToARW(String arw_name, String img_file) throws IOException {
        int method = log.methodEntry(ResourceConverter.class, arw_name, img_file);
        ImageData image = null;
        RandomAccessFile arwFile = null;
        image = new ImageData(img_file);
        int[] pixels = new int[image.height * image.width];
        image.getPixels(0, 0, image.height * image.width, pixels, 0);

        // ".arw" is always appended to the given name.
        arwFile = new RandomAccessFile(arw_name + ".arw", "rw");

        // Header: the bytes "ARW", then 1, then width and height as one byte each. write(int)
        // keeps only the low 8 bits, so sizes above 255 are not stored exactly; a width of 300 is
        // written as 44.
        arwFile.writeBytes("ARW");
        arwFile.write(1);
        arwFile.write(image.width);
        arwFile.write(image.height);

        // Each row is packed eight pixels per byte, first pixel in the highest bit, with 1 for a
        // pixel above the threshold. Pixels 1,0,1,1,0,0,0,1 give 0b10110001 = 177.
        for (int i = 0; i < image.height; i++) {
            int int_boom = 0;
            for (int i2 = 0; i2 < image.width; i2++) {
                int_boom = (int_boom * 2) + threshold_pixel(image, image.getPixel(i2, i));
                if (i2 % 8 == 7) {
                    arwFile.write(int_boom);
                    int_boom = 0;
                }
            }
            // A partial last byte is shifted so that its pixels start at the high bit, with zero
            // padding. For width 10, the two leftover bits move left by 6, and each row takes
            // ceil(10/8) = 2 bytes.
            if (image.width % 8 != 0) {
                int_boom = int_boom << (8 - (image.width % 8));
                arwFile.write(int_boom);
            }
        }
        arwFile.close();
        return log.methodExit(method, arwFile);
    }

    /**
     * Returns a LumData object, containing the luminance of an image
     * 
     * @param img_file the full path of the image
     * @return a LumData object containing raw pixel luminance
     */
    public static LumData getLuminance(String img_file, int width, int height) {
        int method = log.methodEntry(ResourceConverter.class, img_file);
        ImageData image = null;
        LumData data = new LumData();
        // The image is first limited to width by height by resizeImage, so the luminance refers to
        // the resized pixels.
        image = resizeImage(new ImageData(img_file), width, height);
        int[] pixels = new int[image.height * image.width];
        data.pixels = pixels;
        data.width = image.width;
        data.height = image.height;
        // data.pixels and pixels are the same array, so the loops below replace raw values with
        // luminance in place.
        image.getPixels(0, 0, image.height * image.width, data.pixels, 0);
        double highest = 0;
        double lowest = Double.MAX_VALUE;

        RGB[] colorPalette;

        /**
         * Without a palette, the pixel values are interpreted according to the depth of the image.
         */
        if (image.getRGBs() == null) {
            switch (image.depth) {
                case 1:
                    // For one-bit images, pixel data is dropped and only the fixed range 0 to 1 is
                    // kept.
                    data.max_luminance = 1;
                    data.min_luminance = 0;
                    data.avg_luminance = 0;
                    data.pixels = null;
                    break;
                case 2:
                case 4:
                case 8:
                case 16:
                    data.max_luminance = 0;
                    data.min_luminance = 0;
                    for (int i = 0; i < pixels.length; i++) {
                        if (data.pixels[i] > data.max_luminance) {
                            data.max_luminance = data.pixels[i];
                        }
                        if (data.pixels[i] < data.min_luminance) {
                            data.min_luminance = data.pixels[i];
                        }
                    }
                    // Integer midpoint: max 15 and min 0 give 7.
                    data.avg_luminance = (data.max_luminance + data.min_luminance) / 2;
                    break;
                case 24:
                case 32:
                    for (int i = 0; i < pixels.length; i++) {
                        // Red is the low byte and blue is bits 16 to 23. The weights sum to 1, so
                        // results stay within 0 to 255; pure red 255 gives floor(76.5) = 76.
                        int red = data.pixels[i] & 0xFF;
                        int green = (data.pixels[i] >> 8) & 0xFF;
                        int blue = (data.pixels[i] >> 8 >> 8) & 0xFF;
                        data.pixels[i] = (int) Math.floor((0.3 * red) + (0.59 * green) + (0.11 * blue));
                        if (data.pixels[i] > highest)
                            highest = data.pixels[i];
                        if (data.pixels[i] < lowest)
                            lowest = data.pixels[i];
                    }
                    data.max_luminance = (int) Math.floor(highest);
                    data.min_luminance = (int) Math.floor(lowest);
                    data.avg_luminance = (data.max_luminance + data.min_luminance) / 2;
                    break;
                default:
                    // Other depths leave the luminance fields unset here and the pixels raw.
                    System.out.println("Default!");
                    break;
            }
        } else {
            /**
             * The big algorithm! If there is a direct pixel->color match, then find the luminance per pixel, and then get the max, min and average luminance.
             */

            colorPalette = image.getRGBs();
            // The range covers every palette entry, including entries that no pixel uses.
            for (int i = 0; i < colorPalette.length; i++) {
                if (((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue)) > highest)
                    highest = ((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue));
                if (((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue)) < lowest)
                    lowest = ((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue));
            }
            data.max_luminance = (int) Math.floor(highest);
            data.min_luminance = (int) Math.floor(lowest);
            data.avg_luminance = (data.max_luminance + data.min_luminance) / 2;
            for (int i = 0; i < pixels.length; i++) {
                // Each pixel value is used as a palette index and is replaced by that entry's
                // luminance.
                data.pixels[i] = (int) Math.floor((0.30 * colorPalette[data.pixels[i]].red) + (0.59 * colorPalette[data.pixels[i]].green) + (0.11 * colorPalette[data.pixels[i]].blue));
            }
        }
        return log.methodExit(method, data);
    }

    private static ImageData resizeImage(ImageData image, int width, int height) {
        /**
         * An image that fits into the given size is left as it is. If only its width is too large, the width is
         * scaled down. Otherwise the image is scaled to the given size.
         */
        int method = log.methodEntry(ResourceConverter.class, image);
        ImageData to_return;
        // The aspect ratio is not kept. A 400x300 image with bounds 200x200 becomes 200x200, and
        // 400x100 becomes 200x100.
        if (image.height <= height) {
            if (image.width <= width)
                return log.methodExit(method, image);
            else
                return log.methodExit(method, image.scaledTo(width, image.height));
        } else {
            to_return = image.scaledTo(width, height);
        }

        return log.methodExit(method, to_return);
    }

    private static int threshold_pixel(ImageData image, int p) {
        int method = log.methodEntry(ResourceConverter.class, image, p);
        // background is local, so it is -1 on every call and the midpoint is computed again for
        // each pixel.
        double background = -1;

        int pixel = 0; // black unless proven otherwise

        RGB[] colorPalette;

        /**
         * The big algorithm! If there is a direct pixel->color match, then average the max, min luminances and then compare.
         */
        if (image.getRGBs() != null) {
            colorPalette = image.getRGBs();
            if (background == -1) {
                double highest = 0;
                double lowest = 0;
                for (int i = 0; i < colorPalette.length; i++) {
                    if (((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue)) > highest)
                        highest = ((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue));
                    if (((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue)) < lowest)
                        lowest = ((0.30 * colorPalette[i].red) + (0.59 * colorPalette[i].green) + (0.11 * colorPalette[i].blue));
                }
                background = (highest + lowest) / 2;
            }
            // p is a palette index here. The pixel is set when its entry is brighter than the
            // middle of the palette's luminance range.
            if (((0.30 * colorPalette[p].red) + (0.59 * colorPalette[p].green) + (0.11 * colorPalette[p].blue)) > background) {
                pixel = 1; // color AFTER threshold
            }
        } else {

            /*
             *  Without a palette, the threshold depends on the depth of the image:
             *      1 bit: any set pixel is on.
             *      2 to 16 bits: the pixel value is compared with the middle of the lowest and highest pixel values.
             *      24 or 32 bits: the luminance is compared with the middle of the lowest and highest luminances.
             */
            switch (image.depth) {
                case 1:
                    if (p > 0)
                        pixel = 1; // color AFTER threshold
                    break;
                case 2:
                case 4:
                case 8:
                case 16:
                    if (background == -1) {
                        double highest = 0;
                        double lowest = 0;
                        for (int i = 0; i < image.height; i++) {
                            for (int i2 = 0; i2 < image.width; i2++) {
                                int x = image.getPixel(i2, i);
                                if (x > highest)
                                    highest = x;
                                if (x < lowest)
                                    lowest = x;
                            }
                        }
                        // Values from 0 to 15 give a midpoint of 7.5, so p = 8 becomes 1 and p = 7
                        // stays 0.
                        background = (highest + lowest) / 2;
                    }
                    if (p > background)
                        pixel = 1;
                    break;
                case 24:
                case 32:
                    if (background == -1) {
                        double highest = 0;
                        double lowest = 0;
                        for (int i = 0; i < image.height; i++) {
                            for (int i2 = 0; i2 < image.width; i2++) {
                                int m = image.getPixel(i2, i);
                                int red = m & 0xFF;
                                int green = (m >> 8) & 0xFF;
                                int blue = (m >> 8 >> 8) & 0xFF;
                                double lum = (0.3 * red) + (0.59 * green) + (0.11 * blue);
                                if (lum > highest)
                                    highest = lum;
                                if (lum < lowest)
                                    lowest = lum;
                            }
                        }
                        background = (highest + lowest) / 2;
                    }
                    int red = p & 0xFF;
                    int green = (p >> 8) & 0xFF;
                    int blue = (p >> 8 >> 8) & 0xFF;
                    double pixee = (0.3 * red) + (0.59 * green) + (0.11 * blue);
                    if (pixee > background) {
                        pixel = 1;
                    }
                    break;
                default:
                    System.out.println("Default!");
                    break;
            }
        }
        return log.methodExit(method, pixel);
    }

    /**
     * The option string is appended directly after "-oy" on the WavPack command line. LOSSLESS
     * adds nothing.
     */
    public enum WavePackOption {
        LOSSLESS(""),
        HIGH_FIDELITY("b4x6"), 
        MEDIUM_FIDELITY("b3x6"), 
        LOW_FIDELITY("b2x6");
        
        private String options;
        
        private WavePackOption(String s) {
            options = s;
        }
        
        public String getOptions() {
            return options;
        }
    }
    
    /**
     * Convert the input audio file to WPK format using the WavPack tool.
     * Resamples the input to 16 kHz, 16 bit when the sample rate or the sample size differs.
     */
    public static void convertWAVtoWPK(File inputAudio, IFolder dest, WavePackOption wavePackOption) throws UnsupportedAudioFileException, IOException, InterruptedException {
        int method = log.methodEntry(ResourceConverter.class, inputAudio, dest, wavePackOption);
        AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(inputAudio);
        IPath inputLocation = new Path(inputAudio.getAbsolutePath()).removeFileExtension();
        AudioFormat format = audioInputStream.getFormat();
        // The output is named after the input file with its extension replaced: beep.wav gives
        // beep.wv in dest.
        IPath tempFile = dest.getLocation().append(inputLocation.lastSegment() + ".wv");
        
        // Resampling happens when either value differs, so a 44100 Hz 16-bit file or a 16000 Hz
        // 8-bit file is resampled too.
        File resampledFile = null;
        if (format.getSampleRate() != 16000f || format.getSampleSizeInBits() != 16) {
            //The audio needs to be resampled
            AudioFormat newFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 16000.0f, 16, format.getChannels(), 
                    format.getChannels() * 2, 16000.0f, format.isBigEndian());
            audioInputStream = AudioSystem.getAudioInputStream(newFormat, audioInputStream);
            resampledFile = File.createTempFile("wavpack", ".wav");
            AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, resampledFile);
            inputAudio = resampledFile;
        }
        audioInputStream.close();
        
        String command = com.belravan.sdk.penlet.core.Activator.getExePath(Activator.ExeType.WAVPACK);
        ProcessBuilder builder = new ProcessBuilder(command, inputAudio.getAbsolutePath(), "-oy" + wavePackOption.getOptions(), tempFile.makeAbsolute().toString());
        builder.redirectErrorStream(true);
        Process wavPackProcess = builder.start();
        InputStream processOutput = wavPackProcess.getInputStream();
        byte[] buffer = new byte[4096];
        while (processOutput.read(buffer) != -1) {
            // discard
        }
        processOutput.close();
        // Blocks until WavPack exits. An interrupt while waiting surfaces as InterruptedException.
        int exitCode = wavPackProcess.waitFor();
        if (resampledFile != null) {
            resampledFile.delete();
        }
        if (exitCode != 0) {
            throw new IOException("WavPack exited with code " + exitCode);
        }
        log.methodExit(method);
    }
}
