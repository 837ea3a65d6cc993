package com.belravan.io;

import com.belravan.hardware.IoNative;
import com.sun.cldc.io.ResourceInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides methods to read binary data from an input stream directly into
 * arrays of primitive values.
 * <p>
 * Resource streams are read natively in one call; any other stream is read element by
 * element through a <code>DataInputStream</code>.
 */
public class FastIOHelper {

	/** Make an unconstructable utility class */
	private FastIOHelper() {}

	/**
	 * A simple check method for whether parameters are valid for indexing into an array.
	 * 
	 * @param aLen The length of the array parameter
	 * @param off The starting position
	 * @param len The number of elements which are to be filled
	 */
	private static void checkRange(int aLen,  int off, int len)
		throws IndexOutOfBoundsException
	{
		// Rejects any range outside [0, aLen]. The off + len < 0 test catches int overflow: off =
		// 1, len = Integer.MAX_VALUE wraps to Integer.MIN_VALUE, which the last test alone would
		// let through.
		if (off < 0 || aLen < off || len < 0 || off + len < 0 || aLen < off + len ) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Reads enough data from an input stream to fill the whole array.
	 *
	 * @param in The input stream from which to get the data
	 * @param data The array into which the data is read
	 * @exception java.io.IOException If the data cannot be read, if the input stream
	 * has been closed, or if some other I/O error occurs.
	 * @exception java.lang.NullPointerException if any of the arguments are null
	 */
	public static void readFully(InputStream in, char[] data) throws IOException {
		// A null data fails here on data.length with NullPointerException, before the stream is
		// touched.
		readFully(in, data, 0, data.length);
	}

	/**
	 * Reads <code>len</code> elements from an input stream into the array, starting at
	 * <code>off</code>.
	 *
	 * See <a href="#readFully(InputStream, char[])">readFully</a> for more detail.
	 */
	public static void readFully(InputStream in, char[] data, int off, int len) throws IOException {
		// The range is checked before the zero-length return, so a bad off throws even when len is
		// 0. off == data.length with len 0 passes.
		checkRange(data.length, off, len);
		// Nothing is read from the stream and no wrapper is created for an empty range.
		if (len == 0) {
			return;
		}
		DataInputStream d = null;
		// A caller's DataInputStream is kept for the fallback loop, and in becomes what
		// IoNative.getInputStream gives for it. The resource test below checks that stream, so a
		// wrapped resource stream still takes the native path.
		if (in instanceof DataInputStream) {
			d = (DataInputStream) in;
			in = IoNative.getInputStream(d);
		}   
		// Resource streams are read natively in one call
		if (in instanceof ResourceInputStream) {
			// One native call fills data[off] to data[off + len - 1] from the resource's
			// fileDecoder.
			IoNative.nativeReadCharArray(((ResourceInputStream)in).fileDecoder, data, off, len);
		} else {
			// The caller's own DataInputStream is reused, so reads go through the object that was
			// passed in.
			if (d == null) {
				d = new DataInputStream(in);
			}
			// checkRange guarantees off + len fits in an int and is at most data.length.
			int max = off + len;
			for (int i=off; i < max; i++) {
				// Each char takes two big-endian bytes. End of stream midway throws EOFException,
				// and the elements before it are already stored.
				data[i] = d.readChar();
			}
		}
	}

	/**
	 * Reads enough data from an input stream to fill the whole array.
	 *
	 * @param in The input stream from which to get the data
	 * @param data The array into which the data is read
	 * @exception java.io.IOException If the data cannot be read, if the input stream
	 * has been closed, or if some other I/O error occurs.
	 * @exception java.lang.NullPointerException if any of the arguments are null
	 */
	public static void readFully(InputStream in, int[] data) throws IOException {
		readFully(in, data, 0, data.length);
	}

	/**
	 * Reads <code>len</code> elements from an input stream into the array, starting at
	 * <code>off</code>.
	 *
	 * See <a href="#readFully(InputStream, char[])">readFully</a> for more detail.
	 */
	public static void readFully(InputStream in, int[] data, int off, int len) throws IOException {
		checkRange(data.length, off, len);
		if (len == 0) {
			return;
		}
		DataInputStream d = null;
		if (in instanceof DataInputStream) {
			d = (DataInputStream) in;
			in = IoNative.getInputStream(d);
		}   
		// Resource streams are read natively in one call
		if (in instanceof ResourceInputStream) {
			IoNative.nativeReadIntArray(((ResourceInputStream)in).fileDecoder, data, off, len);
		} else {
			if (d == null) {
				d = new DataInputStream(in);
			}
			int max = off + len;
			for (int i=off; i < max; i++) {
				// Each int takes four big-endian bytes. Early end of stream throws EOFException
				// after a partial fill.
				data[i] = d.readInt();
			}
		}
	}

   /**
	 * Reads enough data from an input stream to fill the whole array.
	 *
	 * @param in The input stream from which to get the data
	 * @param data The array into which the data is read
	 * @exception java.io.IOException If the data cannot be read, if the input stream
	 * has been closed, or if some other I/O error occurs.
	 * @exception java.lang.NullPointerException if any of the arguments are null
	 */
	public static void readFully(InputStream in, short[] data) throws IOException {
		readFully(in, data, 0, data.length);
	}

	/**
	 * Reads <code>len</code> elements from an input stream into the array, starting at
	 * <code>off</code>.
	 *
	 * See <a href="#readFully(InputStream, char[])">readFully</a> for more detail.
	 */
	public static void readFully(InputStream in, short[] data, int off, int len) throws IOException {
		checkRange(data.length, off, len);
		if (len == 0) {
			return;
		}
		DataInputStream d = null;
		if (in instanceof DataInputStream) {
			d = (DataInputStream) in;
			in = IoNative.getInputStream(d);
		}   
		// Resource streams are read natively in one call
		if (in instanceof ResourceInputStream) {
			IoNative.nativeReadShortArray(((ResourceInputStream)in).fileDecoder, data, off, len);
		} else {
			if (d == null) {
				d = new DataInputStream(in);
			}
			int max = off + len;
			for (int i=off; i < max; i++) {
				// Each short takes two big-endian bytes. Early end of stream throws EOFException
				// after a partial fill.
				data[i] = d.readShort();
			}
		}
	}

   /**
	 * Reads enough data from an input stream to fill the whole array.
	 *
	 * @param in The input stream from which to get the data
	 * @param data The array into which the data is read
	 * @exception java.io.IOException If the data cannot be read, if the input stream
	 * has been closed, or if some other I/O error occurs.
	 * @exception java.lang.NullPointerException if any of the arguments are null
	 */
	public static void readFully(InputStream in, boolean[] data) throws IOException {
		readFully(in, data, 0, data.length);
	}

	/**
	 * Reads <code>len</code> elements from an input stream into the array, starting at
	 * <code>off</code>.
	 *
	 * See <a href="#readFully(InputStream, char[])">readFully</a> for more detail.
	 */
	public static void readFully(InputStream in, boolean[] data, int off, int len) throws IOException {
		checkRange(data.length, off, len);
		if (len == 0) {
			return;
		}
		DataInputStream d = null;
		if (in instanceof DataInputStream) {
			d = (DataInputStream) in;
			in = IoNative.getInputStream(d);
		}   
		// Resource streams are read natively in one call
		if (in instanceof ResourceInputStream) {
			IoNative.nativeReadBooleanArray(((ResourceInputStream)in).fileDecoder, data, off, len);
		} else {
			if (d == null) {
				d = new DataInputStream(in);
			}
			int max = off + len;
			for (int i=off; i < max; i++) {
				// Each boolean takes one byte, and any nonzero byte reads as true.
				data[i] = d.readBoolean();
			}
		}
	}

   /**
	 * Reads enough data from an input stream to fill the whole array.
	 *
	 * @param in The input stream from which to get the data
	 * @param data The array into which the data is read
	 * @exception java.io.IOException If the data cannot be read, if the input stream
	 * has been closed, or if some other I/O error occurs.
	 * @exception java.lang.NullPointerException if any of the arguments are null
	 */
	public static void readFully(InputStream in, long[] data) throws IOException {
		readFully(in, data, 0, data.length);
	}

	/**
	 * Reads <code>len</code> elements from an input stream into the array, starting at
	 * <code>off</code>.
	 *
	 * See <a href="#readFully(InputStream, long[])">readFully</a> for more detail.
	 */
	public static void readFully(InputStream in, long[] data, int off, int len) throws IOException {
		checkRange(data.length, off, len);
		if (len == 0) {
			return;
		}
		DataInputStream d = null;
		if (in instanceof DataInputStream) {
			d = (DataInputStream) in;
			in = IoNative.getInputStream(d);
		}   
		// Resource streams are read natively in one call
		if (in instanceof ResourceInputStream) {
			IoNative.nativeReadLongArray(((ResourceInputStream)in).fileDecoder, data, off, len);
		} else {
			if (d == null) {
				d = new DataInputStream(in);
			}
			int max = off + len;
			for (int i=off; i < max; i++) {
				// Each long takes eight big-endian bytes. Early end of stream throws EOFException
				// after a partial fill.
				data[i] = d.readLong();
			}
		}
	}
}
