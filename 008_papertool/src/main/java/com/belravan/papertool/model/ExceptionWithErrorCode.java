/*
 * Checked exception that carries an integer error code beside its message and optional cause.
 */
package com.belravan.papertool.model;

/**
 *  adds an errorCode and associated getter function to an
 *  exception class.
 */
public class ExceptionWithErrorCode extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;
	
	
	public int getErrorCode(){
		return errorCode;
	}

	
	public ExceptionWithErrorCode(int errorCode_, String message){
		super(message);
		errorCode = errorCode_;
	}
	
	public ExceptionWithErrorCode(int errorCode_, String message, Throwable cause){
		super(message, cause);
		errorCode = errorCode_;
	}
	
	
	public String getMessage(){
		// The code is appended to every message, e.g. "bad file, error code = 3"; a null message
		// prints as "null".
		return super.getMessage() + ", error code = " + errorCode;
	}

}
