/*
 * Keeps named license retrievers in a map and mirrors them into a properties file called ".licr"
 * under the location given to the constructor. Subclasses supply the conversion each way:
 * createFromLicenseRetriever flattens a retriever into string pairs for writing, and createFromMap
 * rebuilds one from the pairs read back. Every public method first calls load, which reads the
 * file only on first use. Add and remove then rewrite the whole file from the map.
 */
package com.belravan.papertool.model.license;

import com.belravan.papertool.core.CoreActivator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;

/**
 * This is a template implementation of the interface
 * ILicenseRetrieverContainer. This implementation will store every license
 * retriever as a properties entry in a file. This implementation must be sub
 * classed and implemented in order to work properly.
 * 
 */

public abstract class AbstractLicenseRetrieverContainer implements
    ILicenseRetrieverContainer {
  /**
   * Keyed by retriever name, which is also the key prefix in the file, so there is one entry per
   * name.
   */
  private HashMap<String, ILicenseRetriever> licenseRetrievers = new HashMap<String, ILicenseRetriever>();

  /**
   * @param location Path where the underlying properties file is stored
   */
  public AbstractLicenseRetrieverContainer(IPath location) {
    stateLocation = location;
  }

  protected abstract ILicenseRetriever createFromMap(String name,
      Map<String, String> props);

  protected abstract Map<String, String> createFromLicenseRetriever(
      ILicenseRetriever lc);

  private boolean inited = false;
  private IPath stateLocation;

  /**
   * inited is set before reading, so a missing or unreadable file is not read again by later
   * calls; reload can be called directly to read again.
   */
  protected void load() {
    if (inited)
      return;
    inited = true;
    reload();
  }

  /**
   * Entries read are put into the map over any with the same name, and other entries stay.
   */
  protected void reload() {
    File stateFile = stateLocation.append(".licr").toFile();
    Properties props = new Properties();
    if (stateFile.exists()) {
      try {
        FileInputStream fis = new FileInputStream(stateFile);
        try {
          props.load(fis);
          Map<String, Map<String, String>> typesMap = new HashMap<String, Map<String, String>>();
          // Keys have the form <retriever name>#<property name>
          for (Iterator i = props.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            // With limit 2 only the first '#' splits: "Office#rootpath" gives name "Office" and
            // property "rootpath". A key with no '#' gives one part and is skipped.
            String[] split = key.split(KEYSPLITTER, 2);
            if (split.length == 2) {
              String type = split[0];
              String name = split[1];
              Map<String, String> propertiesMap = typesMap.get(type);
              if (propertiesMap == null) {
                propertiesMap = new HashMap<String, String>();
                typesMap.put(type, propertiesMap);
              }
              propertiesMap.put(name, props.getProperty(key));
            }
          }

          // Create one retriever per name
          for (String key : typesMap.keySet()) {
            // Grouping first means createFromMap sees all properties of one retriever at once.
            ILicenseRetriever type = createFromMap(key, typesMap.get(key));
            this.licenseRetrievers.put(key, type);
          }
        } finally {
          fis.close();
        }
      } catch (Exception e) {
        // Read and parse errors are logged, not thrown, and retrievers built before the error stay
        // in the map.
        CoreActivator.getDefault().log(e);
      }
    }
  }

  private static String KEYSPLITTER = "#";

  /**
   * Writes every retriever afresh, so the file matches the whole map at the time of the call.
   */
  private void save() {
    File stateFile = stateLocation.append(".licr").toFile();
    try {
      // Creates the state directory if it is missing, since FileOutputStream does not create
      // parent directories.
      stateFile.getParentFile().mkdirs();
      FileOutputStream fos = new FileOutputStream(stateFile);
      try {
        Properties props = new Properties();
        for (String key : licenseRetrievers.keySet()) {
          Map<String, String> map = createFromLicenseRetriever(licenseRetrievers
              .get(key));
          for (Map.Entry<String, String> entry : map.entrySet()) {
            // A retriever named "Office" with rootpath "/data" becomes the line
            // "Office#rootpath=/data", the inverse of the split in reload.
            props.setProperty(key + KEYSPLITTER + entry.getKey(), entry
                .getValue());
          }
        }
        props.store(fos, "!");
      } finally {
        fos.close();
      }
    } catch (Exception e) {
      // Write errors are only logged, and the map keeps the change even if the file was not
      // written.
      CoreActivator.getDefault().log(e);
    }
  }

  /**
   * @see com.belravan.papertool.model.license.ILicenseRetrieverContainer#addLicenseRetriever(com.belravan.papertool.model.license.ILicenseRetriever)
   */
  public void addLicenseRetriever(ILicenseRetriever type) {
    load();
    // A retriever with an existing name replaces the old one.
    licenseRetrievers.put(type.getName(), type);
    save();
  }

  /**
   * @see com.belravan.papertool.model.license.ILicenseRetrieverContainer#saveLicenseRetriever(com.belravan.papertool.model.license.ILicenseRetriever)
   */
  public void saveLicenseRetriever(ILicenseRetriever type) {
    // Adding and saving are the same operation because put replaces by name.
    addLicenseRetriever(type);
  }

  /**
   * @see com.belravan.papertool.model.license.ILicenseRetrieverContainer#getLicenseRetriever(java.lang.String)
   */
  public ILicenseRetriever getLicenseRetriever(String type) {
    load();
    return licenseRetrievers.get(type);
  }

  /**
   * @see com.belravan.papertool.model.license.ILicenseRetrieverContainer#getLicenseRetrievers()
   */
  public ILicenseRetriever[] getLicenseRetrievers() {
    load();
    // Order follows the HashMap and is not defined.
    return licenseRetrievers.values().toArray(new ILicenseRetriever[] {});
  }

  /**
   * @see com.belravan.papertool.model.license.ILicenseRetrieverContainer#removeLicenseRetriever(com.belravan.papertool.model.license.ILicenseRetriever)
   */
  public void removeLicenseRetriever(ILicenseRetriever l) {
    load();
    // Looks up by name only, and skips the file write when no such name was stored.
    if (licenseRetrievers.remove(l.getName()) != null) {
      save();
    }
  }
}
