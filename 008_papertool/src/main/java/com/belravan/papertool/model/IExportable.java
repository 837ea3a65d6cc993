package com.belravan.papertool.model;

/**
 * An exportable object can create an <TT>IExportOperation</TT> to
 * export itself at some later time.
 * 
 *
 */
public interface IExportable {
	
	/**
	 * Create an <TT>IExportOperation</TT> which represents all the steps
	 * neccessary to export this object.  The caller is responsible
	 * for configuring the operation prior to using it.
	 * 
	 * @param document The document which this object is part of.
	 * @param idBase The base ID of the document which this object is part
	 * 				 of.  All elements of the same variant must share the
	 * 				 same document ID.
	 * 
	 * @return The <TT>IExportOperation</TT> which can hold all temporary
	 * 	   	   files and configurations necessary to create this object's
	 *         data in a temporary directory
	 */
	public IExportOperation createOperation(IParent document, int idBase);
}
