package com.belravan.sdk.penlet;

import com.belravan.sdk.common.SDKException;

/**
 * Thrown if an error occurs while generating code.
 *
 */
public class CodeGenerationException extends SDKException {
    /**
     * Serialization version of this exception. Streams written with a different value fail to
     * deserialize, so change it only when the serialized form changes.
     */
    static final long serialVersionUID = 2;

    /**
     * @see com.belravan.sdk.common.SDKException#SDKException()
     */
    public CodeGenerationException() {
    }

    /**
     * @param message Message describing the cause of the exception.
     * @see com.belravan.sdk.common.SDKException#SDKException(String)
     */
    public CodeGenerationException(String message) {
        super(message);
    }

    /**
     * @param message Message describing the cause of the exception.
     * @see com.belravan.sdk.common.SDKException#SDKException(String, Throwable)
     */
    public CodeGenerationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause Exception that caused this exception to be thrown.
     * @see com.belravan.sdk.common.SDKException#SDKException(Throwable)
     */
    public CodeGenerationException(Throwable cause) {
        super(cause);
    }
}
