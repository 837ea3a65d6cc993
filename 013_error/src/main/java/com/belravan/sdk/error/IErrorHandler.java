package com.belravan.sdk.error;

/**
 * Interface to be implemented by handlers of errors. This
 * error handler will allow the SDK to inform an SDK client of
 * some error condition. Implemented handlers should be able to
 * anticipate access from multiple threads as (in general) the
 * same handler will be used by all classes in the OpenPen SDK.
 *
 */
public interface IErrorHandler {

	/**
	 * An error handler that does nothing. This can be
	 * useful for testing, or achieving certain behaviors.
	 * Most classes requiring an error handler have an
	 * optional global for attaching error handlers.
	 */
	public final static IErrorHandler NULL = new NullErrorHandler();

	/*
	 * Id to be used if there is an unexpected error in the sdk
	 * implementation.
	 */
	public final static String IMPLEMENTATION_ERROR = "com.belravan.sdk.error.core:implementationError";

	/**
	 * Handle an error that has an id, but no additional arguments.
	 */
	public void handleError(String messageId);

	/**
	 * Handle an error message given a messageId and some arguments.
	 * 
	 * 
	 * @param messageId message id of error being reported
	 * @param objects any additional objects that should be used in
	 * the composition of the specified error message
	 */
	public void handleError(String messageId, Object... objects);

	/**
	 * Handle error as implied by runtime exception. This may or may
	 * not have an additional messageId that indicates why we are at
	 * the given error point.
	 * 
	 * @param messageId messageId indicating why we are reporting an error.
	 * May not be available because the error may be fully captured
	 * by the given exception or the id may be provided by the exception.
	 * @param e exception to handle
	 */
	public void handleError(String messageId, Throwable e);

	/**
	 * Handle error as implied by runtime exception. This may or may
	 * not have an additional messageId that indicates why we are at
	 * the given error point. Additionally, this may implemented to
	 * provide further 
	 * 
	 * @param messageId messageId indicating why we are reporting an error.
	 * May not be available because the error may be fully captured
	 * by the given exception or the id may be provided by the exception.
	 * @param e exception to handle
	 * @param objects any additional objects that should be used in
	 * the composition of the specified error message
	 */
	public void handleError(String messeageId, Throwable e, Object... objects);

}
