/*
 * Serves licenses from a local XML license database at a root path, opening the database lazily.
 * fetch turns a spec into a sub license written to a new temporary file, and addSuperLicense loads
 * a license file into the database. Deallocation and user properties are refused with
 * LicenseRetrievalException.
 */
package com.belravan.papertool.model.license;

import com.belravan.afp.AFP_LICENSE;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.papertool.model.afd.license.License;
import com.belravan.papertool.model.afd.license.LicenseSpec;
import com.belravan.papertool.model.afd.license.XMLDatabase;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This retriever is capable of retrieving a license repository that exists in a
 * local file
 * 
 */
public class LocalServerLicenseRetriever implements ILicenseRetriever {
  private String rootPath;
  /**
   * Null until initDB runs, and stays null if XMLDatabase.create returns null.
   */
  private XMLDatabase db = null;

  private String name;

  public LocalServerLicenseRetriever(String name, String rootPath) {
    this.name = name;
    this.rootPath = rootPath;
  }

  /**
   * Synchronized so concurrent callers open the database once.
   */
  private synchronized void initDB() {
    if (db == null)
      db = XMLDatabase.create(rootPath);
  }

  public File fetch(ILicenseSpec spec, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    initDB();
    if (db == null) {
      throw new LicenseRetrievalException(MessageFormat.format(
          "Found no local database at {0}", rootPath));
    }
    License lic = null;

    try {
      // The spec must be a LicenseSpec, or the cast throws ClassCastException.
      lic = db.createSubLicense((LicenseSpec)spec);
      // Each call makes a new file named like "lic...lic" in the system temp directory; the caller
      // owns it and its removal.
      File licenseFile = getTempLicenseStorage();
      lic.saveToFile(licenseFile.getAbsolutePath());
      lic.dispose();
      return licenseFile;
    } catch (IOException e) {
      // An IOException from creating or writing the temp file is wrapped with its cause.
      throw new LicenseRetrievalException("Could not save license to disk", e);
    }
  }

  public String toString() {
    return "Local: " + getName();
  }

  public void finalize() throws Throwable {
    System.err.println("FINALIZE");
    // Releases the database opened by initDB when the object is collected.
    if (db != null)
      db.dispose();
    super.finalize();
  }

  private File getTempLicenseStorage() throws IOException {
    return File.createTempFile("lic", "lic");
  }

  public void addSuperLicense(File file) {
    initDB();
    AFP_LICENSE.LICENSE license = License.getNativeLicenseAPI().licLoadFromFile(file.getAbsolutePath());
    License l = new License(license);
    AfpObject.assertNotNull(license);
    // The license is passed to the database with index 0, and the wrapper is disposed after it is
    // added.
    db.addLicense(0, l);
    l.dispose();
  }

  @Override
  public String getEditorId() {
    return "com.belravan.papertool.local.editor";
  }

  @Override
  public String getType() {
    // Same value as LocalServerLicenseRetrieverType.TYPE.
    return "com.belravan.papertool.local.retriever-type";
  }

  public String getRootpath() {
    return rootPath;
  }

  @Override
  public void deallocate(ILicense l, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    throw new LicenseRetrievalException(
        "This operation is not relevant for a local license please use remove instead");
  }

  @Override
  public void properties(LPSUserProperties properties, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    throw new LicenseRetrievalException(
        "This is a local license and has no user properties");
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getmotd(IProgressMonitor monitor)
      throws LicenseRetrievalException {
    return "";
  }
}
