package com.belravan.papertool.model.license;

/**
 * Type class for license retriever classes. It is expected that the
 * implementation is computed by the com.belravan.papertool.license.retriever.type
 * extension point.
 * 
 */
public interface ILicenseRetrieverType extends ILicenseRetrieverContainer {
  /**
   * A type should be an unique id.
   */
  public String getType();

  /**
   * A user friendly description of the type.
   */
  public String getDescription();
  
  /**
   * An editor id. This should exist in the {@link LicenseRetrieverEditorProxy#EXTENSION_POINT_ID} extension point.
   * @return An editor id.
   */
  public String getEditorId();
}
