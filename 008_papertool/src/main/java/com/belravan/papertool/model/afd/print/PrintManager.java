/*
 * Keeps a snapshot of the system's printers and hands them out as Printer objects that each hold
 * only an index and a back reference to this manager. The shared state is the PrinterList, which
 * Printer reads through getPrinterList() at call time, so each call uses whichever list is
 * current. getAvailablePrinters and getDefaultPrinter rebuild that list on every call, disposing
 * the previous one first. The PDF and PostScript exports delegate to the current list without
 * refreshing it.
 */
package com.belravan.papertool.model.afd.print;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.model.IPrintManager;
import com.belravan.papertool.model.IPrinter;
import com.belravan.papertool.model.PrintException;
import com.belravan.sdk.common.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class PrintManager implements IPrintManager {
	private PrinterList printerList;
	private List<IPrinter> printers;
	private static final Logger log = Logger.getLogger(PrintManager.class);

	public PrintManager() {
		updatePrinterList();
	}

	/**
	 * Disposing first releases the old list before it is replaced, and the printers are then built
	 * from the new PrinterList, so their indexes refer to it.
	 */
	private void updatePrinterList() {
		final int me = log.methodEntry();
		// dispose old list
		if (printerList != null) {
			printerList.dispose();
		}

		// refresh printer list
		printerList = new PrinterList();
		printers = initAvailablePrinters();
		log.methodExit(me);
	}
	
	public void dispose(){
		printerList.dispose();
	}

	PrinterList getPrinterList() {
		return printerList;
	}

	private List<IPrinter> initAvailablePrinters() {
		final int me = log.methodEntry();
		final List<IPrinter> fPrinters = new ArrayList<IPrinter>();
		final int count = printerList.getPrinterCount();
		for (int i = 0; i < count; i++) {
			final IPrinter p = new Printer(this, i);
			fPrinters.add(p);
		}
		return log.methodExit(me, Collections.unmodifiableList(fPrinters));
	}

	/**
	 * Refreshes on every call and returns a new mutable list. PrinterList.isPrinterQualified
	 * answers false for every index, so passing true yields an empty list.
	 */
	public List<IPrinter> getAvailablePrinters(final boolean qualifiedOnly) {
		final int me = log.methodEntry(qualifiedOnly);
		updatePrinterList();
		final List<IPrinter> fPrinters = new ArrayList<IPrinter>();
		for (final IPrinter p : printers) {
			if (qualifiedOnly && !p.isQualified()) {
				continue;
			}
			fPrinters.add(p);
		}
		return log.methodExit(me, fPrinters);
	}

	/**
	 * Returns null when no printer's index matches PrinterList.getDefaultPrinter, which includes
	 * its -1 result.
	 */
	public IPrinter getDefaultPrinter() {
		for (final IPrinter p : getAvailablePrinters(false)) {
			if (p.isDefault()) {
				return p;
			}
		}
		return null;

	}

	public void printToPDF(final IProgressMonitor monitor, final IAnotoDocument doc, final String outputFile, final ICopyRange pages,
				final String gs) throws PrintException {
		printerList.printToPDF(monitor, doc, outputFile, pages, gs);
	}

	public void printToPostscript(final IProgressMonitor monitor, final IAnotoDocument doc, final String outputFile, final ICopyRange pages, final String gs) throws PrintException {
		printerList.printToPostscript(monitor, doc, outputFile, pages, gs);
	}

	@Override
	public void validate() throws PrintException {
	}

}
