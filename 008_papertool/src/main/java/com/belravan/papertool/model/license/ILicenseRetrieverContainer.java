package com.belravan.papertool.model.license;

/**
 * A container of license retrievers. A license retriever type is itself such
 * a container.
 * 
 */
public interface ILicenseRetrieverContainer {

  /**
   * @return A list of available license retrievers.
   */
  public abstract ILicenseRetriever[] getLicenseRetrievers();

  /**
   * @param l ILicenseRetriever to be added to the container.
   */
  public abstract void addLicenseRetriever(ILicenseRetriever l);

  /**
   * Save a modified license retriever. 
   * @param l license retriever to be saved.
   */
  public abstract void saveLicenseRetriever(ILicenseRetriever l);
  
  /**
   * Remove a license retriever. AbstractLicenseRetrieverContainer matches by name, so another
   * instance with the same name removes the stored one.
   */
  public abstract void removeLicenseRetriever(ILicenseRetriever l);

  /**
   * @param l The name of the license retriever.
   * @return An instance of ILicenseRetriever.
   */
  public abstract ILicenseRetriever getLicenseRetriever(String l);
}
