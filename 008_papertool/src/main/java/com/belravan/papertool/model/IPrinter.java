package com.belravan.papertool.model;

/**
 * Printer interface specifies those methods that are supported on the actual system
 * printer
 * 
 */
public interface IPrinter {
	/**
	 * isQualified matches the includeUnqualified filter of IPrintManager.getAvailablePrinters.
	 */
	String getName();
	
	boolean isQualified();
	
	boolean isDefault();
	
	/**
	 * Prints supplied document to a given printer
	 * @param document IAnotoDocument to print
	 * @param pageRange ICopyRange specifying a range of pages to print
	 * @param path the path to the pdf for this printer
	 * @throws PrintException
	 */
	void print(IAnotoDocument document, ICopyRange pageRange, String path) throws PrintException;
	
	
}
