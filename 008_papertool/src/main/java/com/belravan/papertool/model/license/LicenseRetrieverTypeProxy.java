/*
 * Stands in for a retriever type declared in the extension registry. The id, description and
 * editor attributes are read at construction. The container that holds the retrievers is created
 * from the "implementation" attribute only when a container method or toString first needs it.
 * Each container call is then forwarded unchanged to that delegate.
 */
package com.belravan.papertool.model.license;

import com.belravan.papertool.core.CoreActivator;

import org.eclipse.core.runtime.IConfigurationElement;

public class LicenseRetrieverTypeProxy implements ILicenseRetrieverType {
  public static final String EXTENSION_POINT_ID = "com.belravan.papertool.license.retriever.type";
  private String type;
  private String desc;
  private String editorId;
  private boolean inited;
  private IConfigurationElement config;
  private ILicenseRetrieverContainer delegate;

  public LicenseRetrieverTypeProxy(IConfigurationElement config) {
    this.type = config.getAttribute("id");
    this.desc = config.getAttribute("description");
    this.editorId = config.getAttribute("editor");
    this.config = config;
  }

  public String getType() {
    return type;
  }

  public String getDescription() {
    return desc;
  }

  public String getEditorId() {
    return editorId;
  }

  public ILicenseRetriever[] getLicenseRetrievers() {
    initDelegate();
    return delegate.getLicenseRetrievers();
  }

  public void addLicenseRetriever(ILicenseRetriever l) {
    initDelegate();
    delegate.addLicenseRetriever(l);
  }

  public void saveLicenseRetriever(ILicenseRetriever l) {
    initDelegate();
    delegate.saveLicenseRetriever(l);
  }

  public void removeLicenseRetriever(ILicenseRetriever l) {
    initDelegate();
    delegate.removeLicenseRetriever(l);
  }

  public ILicenseRetriever getLicenseRetriever(String l) {
    initDelegate();
    return delegate.getLicenseRetriever(l);
  }

  /**
   * Tried only once: inited and the cleared config in finally stop a second attempt after a logged
   * failure.
   */
  private void initDelegate() {
    if (inited)
      return;
    try {
      delegate = (ILicenseRetrieverContainer)config
          .createExecutableExtension("implementation");
    } catch (Exception e) {
      e.printStackTrace();
      CoreActivator.getDefault().log(e);
    } finally {
      inited = true;
      config = null;
    }
  }

  @Override
  public String toString() {
    // Forces creation so the delegate's own text is shown.
    initDelegate();
    return delegate.toString();

  }
}
