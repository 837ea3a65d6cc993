/*
 * Reports a failed image conversion and carries the ids of the plugin and converter involved,
 * alongside the message and cause.
 */
package com.belravan.papertool.api;

import java.io.IOException;

public class ImageConversionException extends IOException {
	private String pluginId;
	private String imageConverterId;

	/**
	 * @param message
	 * @param pluginId
	 * @param imageConverterId
	 * @param cause
	 */
	public ImageConversionException(String message, final String pluginId, final String imageConverterId, final Exception cause) {
		super(message);
		// The cause is attached after the message-only super call.
		initCause(cause);
		this.pluginId = pluginId;
		this.imageConverterId = imageConverterId;
	}

	public String getImageConverterId() {
		return imageConverterId;
	}

	public String getPointOfError() {
		// With plugin "p" and converter "c" this yields "p:image.conversion/c"; a null id appears
		// as the text "null".
		return pluginId + ":" + "image.conversion/" + imageConverterId;
	}
}
