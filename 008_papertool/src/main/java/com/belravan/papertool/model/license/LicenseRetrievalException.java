/*
 * Checked exception raised by license retriever operations, with an optional underlying cause.
 */
package com.belravan.papertool.model.license;

@SuppressWarnings("serial")
public class LicenseRetrievalException extends Exception {
  public LicenseRetrievalException(String message) {
    super(message);
  }

  public LicenseRetrievalException(String message, Throwable cause) {
    super(message, cause);
  }
}
