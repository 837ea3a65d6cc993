package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/** Stand-in for the base class of the VM's byte-to-character converters. */
public abstract class StreamReader extends Reader {
	protected InputStream in;

	public Reader open(InputStream in, String encoding) throws java.io.UnsupportedEncodingException {
		this.in = in;
		return this;
	}

	public void close() throws IOException {
		if (in != null)
			in.close();
	}

	/** The number of characters the bytes decode to. */
	public abstract int sizeOf(byte[] array, int offset, int length);
}
