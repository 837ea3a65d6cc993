/*
 * Builds small documents and images in a given folder and drives the print paths on them,
 * returning short strings for the calling test to compare. The first three public methods start
 * from document(), which creates and saves a two-page document with one shape on each page, and
 * use a file name of their own so they can share one folder. They then ask the document's print
 * manager, the printable variant factory or the print action, and dispose the documents they
 * opened. postscriptImage works on its own EPS file and needs no document.
 */
package com.belravan.workbench;

import com.belravan.papertool.api.IImageConverterDelegate;
import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.imageformat.ps.PostscriptImageConverter;
import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.CopyRange;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.PrintableVariantFactory;
import com.belravan.papertool.model.internal.QEllipseShape;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.papertool.model.internal.QRectangleShape;
import com.belravan.papertool.ui.print.PrintAction;
import com.belravan.papertool.ui.print.PrintToPostScript;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Printing a new two-page document inside the framework: the printer list and PostScript output
 * through 008's print manager, the expanded variant, and the licence gate of PrintAction.
 */
public final class PaperPrintJob {
	/**
	 * Creates the document at folder/name with two A5 pages of 4200 by 5600 and zero margins, puts
	 * a 300 by 400 rectangle at 100,200 on page 0 and a 600 by 200 ellipse at 1000,1000 on page 1,
	 * and saves it. The caller owns the result and must dispose it.
	 */
	private static IAnotoDocument document(String folder, String name) throws Exception {
		IAnotoDocument doc = AnotoDocumentFactory.getDefault().create(new File(folder, name).getPath(), false, null);
		// Both pages must exist before getPageTemplate(0) and getPageTemplate(1) are used below.
		for (int i = 0; i < 2; i++)
			doc.createPageTemplate(i, new PageDimensions("A5", 4200, 5600), false, new PageMargins(new int[4]));
		doc.getPageTemplate(0).addChild(new QRectangleShape(new Point(100, 200), new Dimension(300, 400)));
		doc.getPageTemplate(1).addChild(new QEllipseShape(new Point(1000, 1000), new Dimension(600, 200)));
		// Saved so that code reading the document's file sees both shapes.
		doc.save(new NullProgressMonitor());
		return doc;
	}

	/** Printers of this machine, then the PostScript of both pages. */
	public static List<String> postscript(String folder) throws Exception {
		IAnotoDocument doc = document(folder, "print.afd");
		List<String> found = new ArrayList<String>();
		// With no printers installed the test expects "0 printers".
		found.add(doc.getPrintManager().getAvailablePrinters(false).size() + " printers");
		File ps = new File(folder, "print.ps");
		doc.getPrintManager().printToPostscript(new NullProgressMonitor(), doc, ps.getPath(), CopyRange.ALL_PAGES, "");
		// The filter keeps the page count and page headers, since "%%Pages: 2" also starts with
		// "%%Page", and the lines ending in R or E. The test expects "100 200 300 400 R", the
		// rectangle's corner and size, and "1300 1100 300 100 E": the ellipse's corner plus half
		// its size, 1000 + 600/2 and 1000 + 200/2, then the halves 300 and 100.
		for (String line : Files.readAllLines(ps.toPath()))
			if (line.startsWith("%%Page") || line.endsWith(" R") || line.endsWith(" E"))
				found.add(line);
		doc.dispose(null);
		return found;
	}

	/** The expanded variant: one image a page, from the pattern's file. */
	public static List<String> expanded(String folder) throws Exception {
		IAnotoDocument doc = document(folder, "expand.afd");
		File image = new File(folder, "page.eps");
		// A minimal EPS file with a 10 by 10 bounding box, written here so the variant has an
		// image file to place.
		Files.writeString(image.toPath(), "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 10 10\nshowpage\n");
		String out = new File(folder, "expand-expanded.afd").getPath();
		// The variant is written to its own path, so the source document stays as it was. The
		// loops below collect the image path of every graphics image on every page, and the test
		// expects "page.eps" once for each of the two pages.
		IAnotoDocument variant = new PrintableVariantFactory().createVariant(new NullProgressMonitor(), out, doc,
				image.getPath());
		List<String> found = new ArrayList<String>();
		for (IPageTemplate page : variant.getPageTemplates())
			for (IPaperElement element : page.getAllChildren())
				if (element instanceof IGraphicsImage)
					found.add(((IGraphicsImage) element).getImageResourcePath());
		// Reports whether the variant's file was written to disk.
		found.add(String.valueOf(new File(out).isFile()));
		variant.dispose(null);
		doc.dispose(null);
		return found;
	}

	/** A locked document prints as production without asking; a test print finds no test licence. */
	public static List<String> licenceGate(String folder) throws Exception {
		IAnotoDocument doc = document(folder, "gate.afd");
		// PrintToPostScript is used through its PrintAction type because both private methods
		// below are declared on PrintAction.
		PrintAction action = new PrintToPostScript();
		List<String> found = new ArrayList<String>();
		// The test expects false: no test licence exists in this configuration.
		found.add(String.valueOf(CoreActivator.getDefault().getTestLicense().exists()));
		// The document is locked first, since the test expects a locked document to give print
		// type 2.
		doc.lock();
		// Both methods are private, so they are reached by reflection and made accessible first.
		Method type = PrintAction.class.getDeclaredMethod("getPrintType", IAnotoDocument.class);
		type.setAccessible(true);
		found.add("print type " + type.invoke(action, doc));
		Method assign = PrintAction.class.getDeclaredMethod("assignLicenses", IAnotoDocument.class, boolean.class);
		assign.setAccessible(true);
		try {
			found.add("assigned " + assign.invoke(action, doc, true));
		} catch (InvocationTargetException e) {
			// A reflective call wraps whatever the method throws, so the cause's message is
			// reported, for example "License file not found, error code = 8".
			found.add(e.getCause().getMessage());
		}
		doc.dispose(null);
		return found;
	}

	/** An EPS file made here, as the Insert Image dialog hands it to 009's converter (Ghostscript); its name has a space. */
	public static List<String> postscriptImage(String folder) throws Exception {
		// The space in the file name is deliberate and checks that such names reach the converter
		// intact.
		File eps = new File(folder, "square image.eps");
		// The bounding box is 72 by 36 points and is filled completely.
		Files.writeString(eps.toPath(), "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 72 36\n"
				+ "0 0 moveto 72 0 lineto 72 36 lineto 0 36 lineto closepath fill\nshowpage\n");
		QGraphicsImage image = new QGraphicsImage();
		// At 100 dpi, 72 points (one inch) becomes 100 pixels and 36 points becomes 50, which
		// gives the "100x50" the test expects.
		image.setDpi(100);
		IImageConverterDelegate.ConversionResult result = new PostscriptImageConverter().importImageFile(eps, image);
		BufferedImage png = ImageIO.read(result.convertedFile);
		// The size in AU is rounded, and the test expects 677 by 339, which keeps the 2:1 shape of
		// the box.
		return List.of(png.getWidth() + "x" + png.getHeight(), Math.round(result.widthInAu) + " x " + Math.round(result.heightInAu) + " AU");
	}
}
