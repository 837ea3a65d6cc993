/*
 * Offers one license file on disk as a retriever. fetch hands back that file whatever the spec, as
 * long as it exists and is not a directory. The other operations either refuse with
 * LicenseRetrievalException or return empty or null values.
 */
package com.belravan.papertool.model.license;

import com.belravan.papertool.model.ILicense;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;

public class FileLicenseRetriever implements ILicenseRetriever {
  private File licenseFile;

  public FileLicenseRetriever(String fileName) {
    // A relative name is resolved against the working directory when getName asks for the absolute
    // path.
    this.licenseFile = new File(fileName);
  }

  @Override
  public File fetch(ILicenseSpec spec, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    monitor.beginTask(MessageFormat.format("Loading {0}", licenseFile.getName()), IProgressMonitor.UNKNOWN);
    if (licenseFile.exists() && !licenseFile.isDirectory()) {
      return licenseFile;
    }
    throw new LicenseRetrievalException(MessageFormat.format(
        "Could not find a license file with name {0}", licenseFile));
  }

  @Override
  public void deallocate(ILicense l, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    throw new LicenseRetrievalException("Not supported");
  }

  @Override
  public void properties(LPSUserProperties properties, IProgressMonitor monitor)
      throws LicenseRetrievalException {
    throw new LicenseRetrievalException("Not supported");
  }

  @Override
  public String getName() {
    // The absolute path serves as the unique name, so two retrievers for the same file share one
    // name.
    return licenseFile.getAbsolutePath();
  }

  @Override
  public String getmotd(IProgressMonitor monitor)
      throws LicenseRetrievalException {
    return "";
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public String getEditorId() {
    return null;
  }

  @Override
  public String getType() {
    return null;
  }
}
