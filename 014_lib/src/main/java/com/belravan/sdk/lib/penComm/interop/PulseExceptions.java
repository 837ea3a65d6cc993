package com.belravan.sdk.lib.penComm.interop;

/**
 * Errors of the pen link.
 */
public class PulseExceptions {

	/** Any failure reported by a pen or by the link to it. */
	public static class SdkException extends Exception {
		private static final long serialVersionUID = 1L;

		public SdkException(String message) {
			super(message);
		}
	}

	/** The pen could not be reached or did not answer. */
	public static class SdkConnectionIOError extends SdkException {
		private static final long serialVersionUID = 1L;

		public SdkConnectionIOError(String message) {
			super(message);
		}
	}
}
