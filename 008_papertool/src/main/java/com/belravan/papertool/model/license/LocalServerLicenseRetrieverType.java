/*
 * Persists local-database retrievers through AbstractLicenseRetrieverContainer in the core
 * plugin's state location, writing each one as its root path and name.
 */
package com.belravan.papertool.model.license;

import com.belravan.papertool.core.CoreActivator;

import java.util.HashMap;
import java.util.Map;

public class LocalServerLicenseRetrieverType extends
    AbstractLicenseRetrieverContainer {
  public static final String TYPE = "com.belravan.papertool.local.retriever-type";

  @Override
  protected Map<String, String> createFromLicenseRetriever(ILicenseRetriever lc) {
    Map<String, String> m = new HashMap<String, String>();
    // Only LocalServerLicenseRetriever instances can be stored; others fail the cast.
    LocalServerLicenseRetriever cast = (LocalServerLicenseRetriever)lc;
    m.put("rootpath", cast.getRootpath());
    m.put("name", cast.getName());
    return m;
  }

  @Override
  protected ILicenseRetriever createFromMap(String name,
      Map<String, String> props) {
    // The name comes from the key prefix, so the stored "name" property is not read back.
    String rootPath = props.get("rootpath");
    return new LocalServerLicenseRetriever(name, rootPath);
  }

  public LocalServerLicenseRetrieverType() {
    super(CoreActivator.getDefault().getStateLocation());
  }

  @Override
  public String toString() {
    return "Local Repository of Superlicenses";
  }
}
