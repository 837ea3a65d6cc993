package com.belravan.sdk.common;

/**
 * Exception class for the set of exceptions thrown by the SDK.
 */

public class SDKException extends Exception {

  static final long serialVersionUID = 1L;

  /**
   * Default constructor.
   */
  public SDKException() {
    super();
  }

  /**
   * Constructor that contains a message detailing the exception.
   * 
   * @param message A message detailing the exception.
   */
  public SDKException(String message) {
    super(message);
  }

  /**
   * Constructor that contains a message detailing the exception, and a cause.
   * 
   * @param message A message detailing the exception.
   * @param cause The exception cause.
   */
  public SDKException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor that contains a cause.
   * 
   * @param cause A detailed reason for the exception.
   */
  public SDKException(Throwable cause) {
    super(cause);
  }

}
