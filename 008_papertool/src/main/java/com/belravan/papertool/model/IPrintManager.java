package com.belravan.papertool.model;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The IPrintManager interface is responsible for executing all printing and exporting requests issued
 * by the application. This includes printing paper documents using AFD or PDF produced from a given 
 * IAnotoDocument object.
 * 
 *  
 */
public interface IPrintManager {
	
	/**
	 * Returns the list of available printers
	 * @param includeUnqualified denotes that (or not) the method is required to also include unqualified printers into list
	 * @return list of printers
	 */
	List<IPrinter> getAvailablePrinters(boolean includeUnqualified);
	
	/**
	 * Get the system default printer
	 * @return default printer
	 */
	IPrinter getDefaultPrinter();
	
	/**
	 * Prints supplied document using PDF representation to a given printer
	 * @param document IAnotoDocument to print
	 * @param pageRange ICopyRange specifying a range of pages to print
	 * @param printerName the name of the printer
	 * @throws PrintException
	 */
	void printToPDF(IProgressMonitor monitor,IAnotoDocument document, String printerName, ICopyRange pageRange, String scribeDocumentID) throws PrintException;
	
	/**
	 * Prints the supplied document using Postscript representation to the selected printer
	 * @param monitor UI based Monitor or other controller
	 * @param document IAnotoDocument to print
	 * @param ps file path of output Postscript file
	 */
	void printToPostscript(IProgressMonitor monitor, IAnotoDocument document, String ps, ICopyRange pageRange, String scribeDocumentID) throws PrintException;

	/**
	 * Validates that sufficient product (Pentools, licensing, etc...) components are present 
	 * to allow the application to print Anoto documents
	 * @throws PrintException
	 */
	void validate() throws PrintException;

    
}
