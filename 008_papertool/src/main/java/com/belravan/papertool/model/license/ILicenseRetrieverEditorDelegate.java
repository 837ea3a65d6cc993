package com.belravan.papertool.model.license;

/**
 * Creates and edits retrievers. LicenseRetrieverEditorProxy creates it only on first use.
 */
public interface ILicenseRetrieverEditorDelegate {
  /**
   * Used for creating a new license retriever.
   * 
   * @return A new license retriever.
   */
  public ILicenseRetriever create();

  /**
   * Edit the given license retriever.
   * 
   * @param lr The license retriever to edit.
   * @return A boolean indicating if the user did press ok or not.
   */
  public boolean edit(ILicenseRetriever lr);
}
