/*
 * Base for Java wrappers around native AFP handles: subclasses store their handle in the protected
 * field, and native calls go through the shared JNA library instances using getNativePointer.
 * dispose runs the subclass's internalDispose, marks the object disposed and then notifies dispose
 * listeners, after which assertNotDisposed and checkHandle throw. Static helpers pass assertions
 * on to Assert and convert between Java strings and zero-terminated buffers.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.afp.AFP_LICENSE;
import com.belravan.afp.AFP_PRINT;
import com.belravan.papertool.model.Assert;
import com.belravan.papertool.model.PropertySupport;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.DisposeEvent;
import com.belravan.papertool.model.listeners.IListener;
import com.sun.jna.Pointer;

/**
 * A handle to an AFP object.
 */
public abstract class AfpObject extends PropertySupport {
	/**
	 * A pointer to the AFP handle. This field is populated by object subclasses.
	 */
	protected AFP_DOCUMENT.HANDLE handle;
	/**
	 * Set only by dispose; once true, assertNotDisposed throws IllegalStateException.
	 */
	private boolean disposed = false;
	private ChangeListenerList<DisposeEvent> disposeListeners = new ChangeListenerList<DisposeEvent>();

	public Pointer getNativePointer() {
		return handle.getPointer();
	}

	public static AFP_DOCUMENT getNative() {
		return AFP_DOCUMENT.INSTANCE;
	}

	public static AFP_PRINT getNativePrintAPI() {
		return AFP_PRINT.INSTANCE;
	}

	public static AFP_LICENSE getNativeLicenseAPI() {
		return AFP_LICENSE.INSTANCE;
	}

	/**
	 * The check first keeps internalDispose from running twice, and listeners are notified last so
	 * they already see isDisposed as true.
	 */
	public final void dispose() {
		assertNotDisposed();
		internalDispose();
		disposed = true;

		disposeListeners.notifyListeners(new DisposeEvent(this));
	}

	protected abstract void internalDispose();

	/**
	 * The handle is tested before the disposed state, so a wrapper built around a null handle
	 * fails with IllegalArgumentException.
	 */
	protected void checkHandle() {
		if (handle == null)
			throw new IllegalArgumentException("Handle is null");
		assertNotDisposed();
	}

	protected void assertNotDisposed() {
		assertNotDisposed(this);
	}
	
	public static void assertNotDisposed(AfpObject o) {
		if (o.isDisposed())
			throw new IllegalStateException("Object disposed.");
	}

	public static void assertNull(String message, Object pointer) {
		Assert.assertNull(message, pointer);
	}

	public static void assertNotNull(Object pointer) {
		Assert.assertNotNull(pointer);
	}

	/**
	 * Ensure that the value is not null.
	 * 
	 * <p>Don't use this, just use the null check and a reasonable error message.
	 * 
	 * @param value
	 */
	public static void assertNotNull(String message, Object value) {
		Assert.assertNotNull(value);
	}

	public static void assertOk(int value) {
		Assert.assertOk(value);
	}

	public static void assertOk(boolean boolValue) {
		Assert.assertOk(boolValue);
	}

	public static void assertOk(String message, boolean boolValue) {
		Assert.assertOk(message, boolValue);
	}

	public static void assertType(Object pointer, Class type) {
		Assert.assertType(pointer, type);
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void addDisposeListener(IListener<DisposeEvent> listener) {
		disposeListeners.addListener(listener);
	}

	public void removeDisposeListener(IListener<DisposeEvent> listener) {
		disposeListeners.removeListener(listener);
	}

	public AFP_DOCUMENT.HANDLE getHandle() {
		return handle;
	}

	/**
	 * Reads up to the first zero char, or the whole array if there is none; {'a','b',0,'c'} gives
	 * "ab".
	 */
	public static String szString(char[] chars) {
		int i = 0;
		while (i < chars.length && chars[i] != 0)
			i++;
		return new String(chars, 0, i);
	}

	/**
	 * Same scan as the char version, but the bytes are decoded with the platform default charset.
	 */
	public static String szString(byte[] bytes) {
		int i = 0;
		while (i < bytes.length && bytes[i] != 0)
			i++;
		return new String(bytes, 0, i);
	}
	
	/**
	 * A zero terminator is appended before encoding, so "ab" becomes three bytes in an
	 * ASCII-compatible default charset.
	 */
	public static byte[] sz(String str) {
		return new StringBuilder().append(str).append('\0').toString().getBytes();
	}
	
	/**
	 * Reinterprets the short as unsigned; (short)-1 becomes 65535.
	 */
	public static int unsignedSh(short sh) {
		return sh & 0xffff;
	}

}
