package com.belravan.papertool.model.license;

import com.belravan.papertool.model.ILicense;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Each license retriever represents a way to store or get a license file.
 * Typically this is a remote location or a specialized local repository. Every
 * license retriever can have a specialized editor associated with the
 * retriever. The associated editor will edit any properties the retriever has.
 */

public interface ILicenseRetriever {
  /**
   * The name of the retriever. Each retriever should have an unique name. If
   * two retrievers have the same name the behavior is undefined.
   * 
   * @return A string with the name of the retriever.
   */
  public String getName();

  /**
   * @return A string with the identifier of the retriever editor associated
   *         with the retriever.
   */
  public String getEditorId();

  /**
   * @return The type of the retriever. Used by the editor.
   */
  public String getType();

  /**
   * @return A file with the license.
   */
  public File fetch(ILicenseSpec spec, IProgressMonitor monitor)
      throws LicenseRetrievalException;

  /**
   * Deallocate a license.
   * 
   * @param license The license to be deallocated.
   * @param monitor A progress monitor
   * @throws LicenseRetrievalException
   */
  public void deallocate(ILicense license, IProgressMonitor monitor)
      throws LicenseRetrievalException;

  /**
   * Get the user properties from this retriever.
   * 
   * @param properties A instance of properties.
   * @param monitor A progress monitor
   * @throws LicenseRetrievalException
   */
  public void properties(LPSUserProperties properties, IProgressMonitor monitor)
      throws LicenseRetrievalException;

  /**
   * Get announcements from the origin. For instance a remote server.
   * 
   * @return An announcement string.
   * @throws LicenseRetrievalException
   */
  public String getmotd(IProgressMonitor monitor)
      throws LicenseRetrievalException;
}
