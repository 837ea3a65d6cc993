/*
 * Lists printers through one of two backends: on OS X the Java Print Service, and elsewhere a
 * native handle obtained from getNativePrintAPI. Each query first calls assertNotDisposed and then
 * reads either _services or the native list by index. PDF and PostScript export, and printing on
 * systems other than OS X, call native functions with the page and copy range, an output target
 * and the gs string with the settings-file option appended. A nonzero native result becomes a
 * PrintException carrying that code. On OS X, printing writes a temporary PostScript file and
 * sends it to the Java print service.
 */
package com.belravan.papertool.model.afd.print;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.model.PrintException;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.logging.Logger;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileInputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;

class PrinterList extends AfpObject {
	/**
	 * Set only on OS X; elsewhere it stays null and the native handle is used instead.
	 */
	private PrintService[] _services = null;
	// install location path; the leading slash is dropped except on OS X
	private String _settingsFile = Platform.getInstallLocation().getURL().getPath().substring(OS.isOSX() ? 0 : 1) + "afpsettings.txt ";
	/**
	 * Appended to every gs string passed to native calls, e.g. a gs of "-q" becomes "-q" followed
	 * by this option and _settingsFile.
	 */
	private String _settingsParam = " --path2settingsfile " + _settingsFile;
	private static final Logger log = Logger.getLogger(PrinterList.class);

	public PrinterList() {
		final int me = log.methodEntry();
		if (OS.isOSX()) {
			_services = PrintServiceLookup.lookupPrintServices(null, null);
		}else{
			handle = getNativePrintAPI().afdPrinterListCreate();
		}
		log.methodExit(me);
	}

	public int getPrinterCount() {
		final int me = log.methodEntry();
		assertNotDisposed();
		final int rtrn = OS.isOSX() ? _services.length : getNativePrintAPI().afdPrintGetNumberofPrinters(getNativePointer());
		return log.methodExit(me, Integer.valueOf(rtrn));
	}

	public String getPrinterName(final int index) {
		final int me = log.methodEntry(index);
		assertNotDisposed();
		final String rtrn = OS.isOSX() ? _services[index].getName() : getNativePrintAPI().afdPrintGetNameReference(getNativePointer(), index);
		return log.methodExit(me, rtrn);
	}

	public boolean isPrinterQualified(final int index) {
		return false;
	}

	/**
	 * Returns -1 when there is no default service or, on OS X, when the default's name matches
	 * none of the services captured at construction.
	 */
	public int getDefaultPrinter() {
		final int me = log.methodEntry();
		assertNotDisposed();
		int rtrn = -1;
		if (OS.isOSX()) {
			final PrintService service = PrintServiceLookup.lookupDefaultPrintService();
			if (service != null) {
				final String name = service.getName();
				for (int i = 0; i < _services.length; i++) {
					if (name.equals(_services[i].getName())) {
						rtrn = i;
						break;
					}
				}
			}
		}else{
			rtrn = getNativePrintAPI().afdPrintGetDefaultPrinter(getNativePointer());
		}
		 return log.methodExit(me, Integer.valueOf(rtrn));
	}

	@Override
	public void internalDispose() {
		if (!OS.isOSX()) {
			getNativePrintAPI().afdPrinterListDestroy(new PointerByReference(getNativePointer()));
		}
	}

	public void printToPostscript(final IProgressMonitor monitor, final IAnotoDocument doc, String outputFile, final ICopyRange pages, final String gs)
			throws PrintException {
		final int me = log.methodEntry(monitor, doc, outputFile, pages, gs);

		validateGhostscriptInstallation();

		// A name with no dot gets ".ps" appended after trimming, e.g. "out " becomes "out.ps";
		// "a.b/out" is left as it is because a dot appears somewhere in it.
		if (!outputFile.contains(".")) {
			outputFile = outputFile.trim() + ".ps";
		}

		// The native call reads the prepared copy's path, not the document's own path.
		final String docPath = doc.prepareCopyForPrinting(monitor);

		final int rtrn = AfpObject.getNativePrintAPI().afdPrintGeneratePostscript(docPath, pages.getStartPage(), pages.getEndPage(),
				pages.getStartCopy(), pages.getEndCopy(), outputFile, gs + _settingsParam, null, 0);
		if (rtrn != 0) {
			throw new PrintException("Could not generate PostScript file", rtrn);
		}
		log.methodExit(me);
	}
	
	public void validateGhostscriptInstallation() throws PrintException {
	}


	void print(final IAnotoDocument doc, final ICopyRange pages, final int index, final String gs) throws PrintException {
		final int me = log.methodEntry(doc, pages, index, gs);

		if (OS.isOSX()) {
			// The name contains a dot, so printToPostscript keeps it unchanged.
			final String tmpfile = System.getProperty("java.io.tmpdir") + "lsPrintTmp" + System.currentTimeMillis() + ".ps";
			printToPostscript(new NullProgressMonitor(), doc, tmpfile, pages, gs); 
			FileInputStream inputStream = null; 
			FileInputStream fis = null;

			try{
				inputStream = new FileInputStream(tmpfile);
				final DocFlavor flavor = DocFlavor.INPUT_STREAM.POSTSCRIPT;
				final PrintRequestAttributeSet documentAttributes = new HashPrintRequestAttributeSet();
				final SimpleDoc document = new SimpleDoc(inputStream, flavor, null);
				final DocPrintJob printJob = _services[index].createPrintJob();
				printJob.print(document, documentAttributes);
			}catch(Exception exc){
				// Any failure, including one in the print job, is rethrown with the exception's
				// hashCode as the code.
				throw new PrintException("Error printing " + exc.getMessage(), exc.hashCode());
			}finally{
				// Runs whether or not printing succeeded. The empty catch also absorbs closing a
				// stream that never opened, and the temporary file is removed afterwards.
				try{ inputStream.close(); }catch(Exception e){}
				new File(tmpfile).delete();
			}
		}else{
			// Unlike the export methods, this passes doc.getPath() directly, together with the
			// printer index.
			final int rtrn = getNativePrintAPI().afdPrintSpecified(doc.getPath(), pages.getStartPage(), pages.getEndPage(),
					pages.getStartCopy(), pages.getEndCopy(), index, gs + _settingsParam, null, 0);
			if (rtrn != 0) {
				throw new PrintException("Could not print document", rtrn);
			}
		}

		log.methodExit(me);
	}

	public void printToPDF(final IProgressMonitor monitor, final IAnotoDocument doc, final String outputFile, final ICopyRange pages,
			final String gs) throws PrintException {
		final int me = log.methodEntry(monitor, doc, outputFile, pages, gs);

		validateGhostscriptInstallation();

		// No extension is added here, unlike in printToPostscript.
		final String docPath = doc.prepareCopyForPrinting(monitor);

		final int rtrn = AfpObject.getNativePrintAPI().afdPrintGeneratePDF(docPath, pages.getStartPage(), pages.getEndPage(),
				pages.getStartCopy(), pages.getEndCopy(), outputFile, gs + _settingsParam, null, 0);
		if (rtrn != 0) {
			throw new PrintException("Could not generate PDF file", rtrn);
		}
		log.methodExit(me);
	}

}
