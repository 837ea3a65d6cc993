package com.sun.cldc.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the VM's stream over a resource of a class path entry: the handle the runtime's
 * resource lookup returns is the resource's bytes (or a stream of them).
 */
public class ResourceInputStream extends InputStream {
	/** The resource handle, for the runtime's native fast path. */
	public Object fileDecoder;
	private final InputStream in;

	public ResourceInputStream(Object handle) {
		fileDecoder = handle;
		in = handle instanceof InputStream ? (InputStream) handle : new ByteArrayInputStream((byte[]) handle);
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public int available() throws IOException {
		return in.available();
	}

	public void close() throws IOException {
		in.close();
	}
}
