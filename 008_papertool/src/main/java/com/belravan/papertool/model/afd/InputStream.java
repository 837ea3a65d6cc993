package com.belravan.papertool.model.afd;

import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;

/**
 * A structure for reading from dotPaper AFD
 */
public class InputStream extends AfpObject {
	
	/**
	 * Wraps the input stream with the Java {@link java.io.InputStream}.
	 * 
	 * @param inputStream the stream to wrap
	 */
	static java.io.InputStream wrapWithJavaInputStream(final InputStream inputStream) {
		// Only read() and read(byte[]) are routed; read(byte[], int, int) keeps the
		// java.io.InputStream default, which calls read() once per byte.
		return new java.io.InputStream() {

			@Override
			public int read() throws IOException {
				return inputStream.read();
				}
					
			@Override
			public int read(byte[] b) {
				return inputStream.read(b);
				}
			
			@Override
			public void close() {
				inputStream.close();
				}
			};
		}
	
	InputStream(AFFileContext context, String name) { 
		handle = getNative().affcOpenInputStream(context.getNativePointer(), sz(name));
		}
	
	/**
	 * To be used when data is not true data.
	 * @return value between 0-255
	 * @throws IOException
	 */
	public int read() throws IOException {
		byte[] b = new byte[1];
		// Masking gives 0 to 255, e.g. byte -1 reads as 255, so -1 still means end of stream.
		return (read(b) != -1) ? (b[0] & 0xFF) : -1;
		}
	
	public int read(byte[] b) {
		int nbytes;
		nbytes = getNative().istrRead(getNativePointer(), b, b.length);
		// A zero-byte native read is also reported as -1, end of stream.
		return (nbytes > 0) ? nbytes : -1;
		} 
	
	public void close() {		
		PointerByReference handle = new PointerByReference(getNativePointer());
				
		getNative().istrClose(handle);
		}

	@Override
	public void internalDispose() {
		close();
		}
	}
