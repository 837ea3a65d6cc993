package com.belravan.papertool.model.license;

/**
 * Editor concept. Used for editing an ILicenseRetriever, The core has an
 * extension point called com.belravan.papertool.license.retriever.editor. The
 * class represents the computed editor for the given extension.
 * 
 */
public interface ILicenseRetrieverEditor extends ILicenseRetrieverEditorDelegate {
  /**
   * Unique identifier.
   * 
   * @return An identifier
   */
  public String getId();
}
