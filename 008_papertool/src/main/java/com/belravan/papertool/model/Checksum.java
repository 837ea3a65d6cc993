/*
 * Checksum that feeds primitives, strings and hashable objects into one running CRC32. Wider
 * values are split into bytes, so the result depends on the order of the update calls.
 */
package com.belravan.papertool.model;

import java.util.zip.CRC32;

public class Checksum implements IChecksum {
	private CRC32 crc;
	
	public Checksum() {
		crc = new CRC32();
	}
	
	public void update(byte[] data) {
		crc.update(data);
	}
	
	/**
	 * Writes the int lowest byte first: 0x01020304 feeds 04, 03, 02, 01.
	 */
	public void update(int i) {
		byte[] data = new byte[4];
		data[0] = (byte)(i&0xFF);
		data[1] = (byte)((i>>8)&0xFF);
		data[2] = (byte)((i>>16)&0xFF);
		data[3] = (byte)((i>>24)&0xFF);
		update(data);
	}
	
	/**
	 * Feeds the low 32 bits and then the high 32 bits, each as four lowest-first bytes, eight
	 * bytes in all.
	 */
	public void update(long i) {
		update((int)(i&0xFFFFFFFF));
		update((int)((i>>32)&0xFFFFFFFF));
	}
	
	public void update(double d) {
		update(Double.doubleToLongBits(d));
	}
	
	/**
	 * getBytes uses the platform default charset, so non-ASCII text can give a different checksum
	 * on another system.
	 */
	public void update(String str) {
		update(str.getBytes());
	}
	
	public void update(IHashable obj) {
		if(obj!=null)
			obj.updateHash(this);
		else
			updateNull();
	}

	public void update(IHashable[] objs) {
		if(objs!=null)
			for (int i = 0; i < objs.length; i++) {
				update(objs[i]);
			}
		else
			updateNull();
	}
	
	/**
	 * A null feeds the same four zero bytes as update(0), so null and the integer 0 cannot be told
	 * apart.
	 */
	public void updateNull() {
		update(0);
	}
}
