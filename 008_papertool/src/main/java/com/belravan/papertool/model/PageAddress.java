/*
 * Wraps a native page address held as a long and converts it to and from a string through native
 * calls reached via AfpObject.
 */
package com.belravan.papertool.model;

import com.belravan.papertool.model.afd.AfpObject;
import com.sun.jna.ptr.LongByReference;

public class PageAddress {
	
	private long addr;
	
	public PageAddress (long addr) {
		this.addr = addr;
	}
	
	public PageAddress (String str) {
		LongByReference paRef = new LongByReference();
		
		// The deserialize status goes through assertOk before the out-parameter value is read.
		AfpObject.assertOk(AfpObject.getNative().paDeserializePA(str, paRef));
		this.addr = paRef.getValue();
	}
	
	public String toString () {
		byte[] buf = new byte[256 * 2];
		
		AfpObject.getNative().paSerializePA(buf, addr);
		return AfpObject.szString(buf);
	}
}
