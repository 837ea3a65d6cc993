/*
 * Carries an arbitrary Java object through SWT drag and drop within one process. Only a timestamp
 * string crosses the native layer, and the object is handed back only when that stamp matches the
 * one recorded by the last javaToNative call.
 */
package com.belravan.papertool.ui.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class LocalTransfer extends ByteArrayTransfer {

	protected static final String TYPE_NAME = "local-transfer-format";
	protected static final int TYPE_ID = registerType(TYPE_NAME);

	protected static LocalTransfer instance;
	protected long startTime;
	protected Object object;

	public static LocalTransfer getInstance() {
		if (instance == null) {
			instance = new LocalTransfer();
		}
		return instance;
	}

	protected LocalTransfer() {
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	public String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	public void javaToNative(Object object, TransferData data) {
		// Each call overwrites both the stamp and the object, so data from an earlier call no
		// longer matches.
		startTime = System.currentTimeMillis();
		this.object = object;
		if (data != null) {
			super.javaToNative(String.valueOf(startTime).getBytes(), data);
		}
	}

	public Object nativeToJava(TransferData data) {
		long ctime = Long.valueOf(new String((byte[]) super.nativeToJava(data)));
		// For example, stamp 1000 stored but 999 read yields null.
		return startTime == ctime ? object : null;
	}
}
