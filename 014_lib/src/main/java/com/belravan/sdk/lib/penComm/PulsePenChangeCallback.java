package com.belravan.sdk.lib.penComm;

/**
 * Told of each pen that {@link PulsePens#find()} finds attached for the first time.
 */
public abstract class PulsePenChangeCallback {
	public abstract void callback(PulsePen pen);
}
