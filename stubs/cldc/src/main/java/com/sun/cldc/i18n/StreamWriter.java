package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/** Stand-in for the base class of the VM's character-to-byte converters. */
public abstract class StreamWriter extends Writer {
	protected OutputStream out;

	public Writer open(OutputStream out, String encoding) throws java.io.UnsupportedEncodingException {
		this.out = out;
		return this;
	}

	public void flush() throws IOException {
		if (out != null)
			out.flush();
	}

	public void close() throws IOException {
		if (out != null)
			out.close();
	}

	/** The number of bytes the characters encode to. */
	public abstract int sizeOf(char[] array, int offset, int length);
}
