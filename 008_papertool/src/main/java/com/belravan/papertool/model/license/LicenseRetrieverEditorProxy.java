/*
 * Stands in for a retriever editor declared in the extension registry. It reads its id at once and
 * creates the real implementation only when create or edit is first called.
 */
package com.belravan.papertool.model.license;

import com.belravan.papertool.core.CoreActivator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class LicenseRetrieverEditorProxy implements ILicenseRetrieverEditor {
  public static final String EXTENSION_POINT_ID = "com.belravan.papertool.license.retriever.editor";
  private IConfigurationElement config;
  private ILicenseRetrieverEditorDelegate delegate;
  private boolean inited;
  private String id;

  public LicenseRetrieverEditorProxy(IConfigurationElement config) {
    this.config = config;
    this.id = config.getAttribute("id");
  }

  public String getId() {
    return id;
  }

  public ILicenseRetriever create() {
    initDelegate();
    return delegate == null ? null : delegate.create();
  }

  public boolean edit(ILicenseRetriever lr) {
    initDelegate();
    return delegate != null && delegate.edit(lr);
  }

  /**
   * Runs at most once: config is dropped in finally, so a failed creation is logged and not
   * retried, leaving create returning null and edit returning false.
   */
  private void initDelegate() {
    if (inited)
      return;
    try {
      delegate = (ILicenseRetrieverEditorDelegate)config
          .createExecutableExtension("implementation");
    } catch (CoreException e) {
      e.printStackTrace();
      CoreActivator.getDefault().log(e);
    } finally {
      this.config = null;
      inited = true;
    }
  }

}
