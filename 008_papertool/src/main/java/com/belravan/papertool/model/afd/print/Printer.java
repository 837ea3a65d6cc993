/*
 * A lightweight handle to one printer that stores an index and looks up its name, default status
 * and printing in the manager's current PrinterList on each call. Equality and hashCode use only
 * the name, so handles from different refreshes compare equal when their names match.
 */
package com.belravan.papertool.model.afd.print;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.model.IPrinter;
import com.belravan.papertool.model.PrintException;

public class Printer implements IPrinter {
	private int index;
	private PrintManager manager;

	Printer(final PrintManager manager, final int index) {
		this.manager = manager;
		this.index = index;
	}

	public String getName() {
		return getPrinterList().getPrinterName(index);
	}

	public boolean isQualified() {
		return getPrinterList().isPrinterQualified(index);
	}

	public boolean isDefault() {
		if (getPrinterList().getDefaultPrinter() == index)
			return true;
		return false;
	}

	/**
	 * printSettingsFilePath reaches PrinterList.print as its gs argument.
	 */
	public void print(final IAnotoDocument doc, final ICopyRange pages, final String printSettingsFilePath)
			throws PrintException {
		getPrinterList().print(doc, pages, index, printSettingsFilePath);
	}

	private PrinterList getPrinterList() {
		return manager.getPrinterList();
	}

	@Override
	public String toString() {
		// A leading asterisk marks a qualified printer, e.g. "*Office".
		return (isQualified() ? "*" : "") + getName();
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof IPrinter) {
			return equals((IPrinter) obj);
		}
		return false;
	}

	public boolean equals(final IPrinter obj) {
		return getName().equals(obj.getName());
	}

}
