package com.belravan.papertool.model;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An IExportOperation represents a controlled sequence of steps needed to 
 * export an object to the correct format.
 * 
 * A <TT>IExportOperation</TT> has two phases: <TT>configure()</TT> and
 * <TT>deconfigure()</TT>.  The former sets up the export operation.
 * Only after it is called is it okay to attempt to get the 
 * <TT>IImporter</TT> for the object.  <TT>deconfigure()</TT>
 * cleans up any temp objects and other clutter that may have been
 * created during preprocessing prior to export. It cleans up memory
 * but leaves the importer intact.
 * 
 *
 */
public interface IExportOperation {

	/**
	 * Do any preprocessing necessary for the final export of this
	 * export operation.  Must be called prior to using the IImporter
	 * returned by a call to <TT>getImporter()</TT>.
	 * 
	 * @param monitor
	 * 
	 * @throws IOException if there is an error doing preprocessing
	 */
	public void configure(IProgressMonitor monitor) throws IOException;

	/**
	 * Release any resources taken by this export operation
	 * 
	 * @param monitor
	 */
	public void deconfigure(IProgressMonitor monitor);

	/**
	 * Provide the <TT>IImporter</TT> object to import this object at
	 * a later time.
	 * 
	 * @return The <TT>IImporter</TT> which can load this object's data
	 * 		   as stored in the output directory
	 */
	public IParent getImporter();
}
