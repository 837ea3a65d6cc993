package com.belravan.sdk.lib.penComm.interop.type;

/**
 * One application or paper product installed on a pen. A paper product reserves a range of
 * page addresses (low and high page address nonzero); a penlet has none.
 */
public class PenletItem {
	private final String penletName;
	private final String className;
	private final String version;
	private final long size;
	private final long lowPA;
	private final long highPA;
	private final int installed;
	private final int locked;

	public PenletItem(String penletName, String className, String version, long size, long lowPA,
			long highPA, int installed, int locked) {
		this.penletName = penletName;
		this.className = className;
		this.version = version;
		this.size = size;
		this.lowPA = lowPA;
		this.highPA = highPA;
		this.installed = installed;
		this.locked = locked;
	}

	public String getPenletName() {
		return penletName;
	}

	public String getClassName() {
		return className;
	}

	public String getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}

	public long getLowPA() {
		return lowPA;
	}

	public long getHighPA() {
		return highPA;
	}

	public int getInstalled() {
		return installed;
	}

	public int getLocked() {
		return locked;
	}
}
