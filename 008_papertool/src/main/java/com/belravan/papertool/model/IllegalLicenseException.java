package com.belravan.papertool.model;

/**
 * Public exception thrown when license format or license terms are not valid
 * 
 */
public class IllegalLicenseException extends ExceptionWithErrorCode {

	/**
	 * Error codes for the errorCode argument. Each value is distinct, so callers can tell the
	 * failure apart by code alone.
	 */
	static public final int LICENSE_NOT_WIDE_ENOUGH = 1;
	static public final int LICENSE_NOT_HIGH_ENOUGH = 2;
	static public final int LICENSE_EXPIRED = 3;
	static public final int NOT_ENOUGH_PAGES = 4;
	static public final int LICENSE_TOO_HIGH = 5;
	static public final int LICENSE_TOO_WIDE = 6;
	static public final int INVALID_LICENSE_FORMAT = 7;
	static public final int LICENSE_FILE_NOT_FOUND = 8;
	static public final int LICENSE_GUID_ERROR = 9;

	/**
	 * @param errorCode
	 *           one of the error code constants of this class
	 * @param message
	 *           the error message
	 */
	public IllegalLicenseException(int errorCode, String message) {
		// The code is handed on unchanged. Nothing here checks that it is one of the constants
		// above.
		super(errorCode, message);
	}
	
}
