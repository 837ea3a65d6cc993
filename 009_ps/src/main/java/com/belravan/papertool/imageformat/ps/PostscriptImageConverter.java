/*
 * Renders a PostScript file to a temporary PNG by running an external command built from
 * preference values, then reports the image size from the PNG's pixel dimensions. importImageFile
 * gets a dpi from getDpi and an argument array from createCommandLine, which fills %name%
 * placeholders through replace. It then runs the process and reads only the PNG header. On any
 * failure the temporary file is deleted and the error is rethrown as ImageConversionException.
 */
package com.belravan.papertool.imageformat.ps;

import com.belravan.papertool.api.IImageConverterDelegate;
import com.belravan.papertool.api.ImageConversionException;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.eclipse.jface.preference.IPreferenceStore;

public class PostscriptImageConverter implements IImageConverterDelegate {

	private final static Logger log = Logger.getLogger(PostscriptImageConverter.class);
	private final static int DEFAULT_DPI = 125;
	public static final String ID = "com.belravan.papertool.imageformat.ps";
	
	@Override
	public ConversionResult importImageFile(File inputFile,
			QGraphicsImage image) throws IOException {
		int logEntry = log.methodEntry(inputFile, image);
		
		ImageInputStream iis = null;
		File outputFile = null;
		
		try {
			outputFile = createOutputFile();
			int resolution = getDpi(image);
			String[] command = createCommandLine(inputFile, outputFile, resolution);
			
			Process p = Runtime.getRuntime().exec(command);
			// Closing standard input means the process sees end of input.
			p.getOutputStream().close();
			// The PNG is read only after the process has ended, so the file is complete.
			p.waitFor();
			p.getInputStream().close();
			p.getErrorStream().close();
			
			// If no PNG reader is registered, next() throws, and the catch below handles it.
			ImageReader r = ImageIO.getImageReadersByFormatName("png").next();
			iis = ImageIO.createImageInputStream(outputFile);
			// Width and height of image 0 come from the header alone, so the pixels are never
			// decoded.
			r.setInput(iis, true);
			int w = r.getWidth(0);
			int h = r.getHeight(0);
			
			// Each side is pixels divided by dpi, times 1016/1.5 (about 677.33): 250 px at 125 dpi
			// is 2, giving about 1354.67.
			return log.methodExit(logEntry, new ConversionResult(outputFile, 1016d/1.5 * (w / ((double) resolution)), 1016d/1.5 * (h / ((double) resolution))));
		} catch (Exception e) {
			log.methodException(logEntry, e);
			// On success the caller gets the PNG; on failure it is removed here.
			if (outputFile != null) {
				outputFile.delete();
			}
			throw new ImageConversionException("Could not convert postscript image", ID, ID, e);
		} finally {
			// The stream is closed on both paths; the caller gets the file, not the stream.
			if (iis != null) {
				iis.close();
			}
		}
	}

	private int getDpi(QGraphicsImage image) {
		int logEntry = log.methodEntry(image);
		int dpi = DEFAULT_DPI;

		// An image's own positive dpi wins; otherwise the bounding box and the target resolution
		// decide, with 125 as the fallback.
		if (image.getDpi() > 0) {
			dpi = image.getDpi();
		}
		else {
			double height = image.getBoundingBoxHeight();
			double width = image.getBoundingBoxWidth();

			// If either side is 1 or less, the default dpi is kept.
			if ((height > 1) && (width > 1)) {
				IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
				try {
					int targetResolution = Integer.parseInt(prefs.getString(PreferencePage.TARGET_RES));
					
					// The shorter side sets the dpi, truncated and at least 1: 1500 over a 300 by 200
					// box gives max(5, 7.5), so 7.
					dpi = Math.max(1, (int) Math.max((double) targetResolution / width, (double) targetResolution / height));
				}
				catch (Exception e) {
					// An empty or non-numeric preference leaves the default of 125.
					log.info("Error calculating dpi " + e.getMessage());
				}
			}
		}

		return log.methodExit(logEntry, dpi);
	}
	
	/**
	 * The command line is split at spaces before the values go in, so a path with spaces stays one
	 * argument.
	 */
	public String[] createCommandLine(File inputFile, File outputFile, int resolution) {
		int logEntry = log.methodEntry(inputFile, outputFile, resolution);
		
		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
		String commandLine = prefs.getString(PreferencePage.COMMAND_LINE);

		Map<String, String> replace = new HashMap<String, String>();
		replace.put("resolution", "" + resolution);
		replace.put("executable", prefs.getString(PreferencePage.GS_EXE));
		replace.put("input", inputFile.getAbsolutePath());
		replace.put("output", outputFile.getAbsolutePath());
		
		String[] command = commandLine.trim().split("\\s+");
		for (int i = 0; i < command.length; i++) {
			command[i] = replace(command[i], replace);
		}
		
		// The full command goes to standard error on every conversion.
		System.err.println(String.join(" ", command));
		
		return log.methodExit(logEntry, command);
	}
	
	public static String replace(String input, Map<String, String> replacements) {
		for (String key : replacements.keySet()) {
			String replace = replacements.get(key);
			// Each %key% becomes its value; quoteReplacement keeps any $ or \ in a path literal.
			// With resolution 125, "-r%resolution%x%resolution%" becomes "-r125x125".
			input = input.replaceAll("%" + key + "%", Matcher.quoteReplacement(replace));
		}
		
		return input;
	}

	private File createOutputFile() throws IOException {
		// Creates an empty file in the default temp directory, and the external command writes
		// into it.
		return File.createTempFile("PS-", "-PS.png");
	}
	
}
