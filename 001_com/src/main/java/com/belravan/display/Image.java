/*
 * Holds a width, a height and a byte buffer whose size comes from DisplayNative.calculateByteSize.
 * Images are built from ARW bytes or streams, from a fill color, or from existing buffers. Pixel
 * decoding and drawing are left to DisplayNative.
 */
package com.belravan.display;

import com.belravan.hardware.DisplayNative;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	
	int width;
	int height;
	byte[] buffer;
	int byteSize;

	Image(byte[] data) {
		decodeARWImage(data);
	}

	public static Image createImage(byte[] data) {
		return new Image(data);
	}

	Image(int width, int height, byte bgColor) {

		createImageBuffer(width, height);
		setImageColor(bgColor);
	}

	/**
	 * Reads the whole stream into a growing buffer that starts one byte larger than available(),
	 * so a full buffer signals that more data may follow. Each time the buffer fills, it grows by
	 * the newly available count, or by one. Example: available 100 gives a 101-byte buffer, and a
	 * 100-byte stream ends with that buffer not full.
	 */
	Image(InputStream in) throws IOException {
		int nbrBytesReadThisIteration = 0;
		int available = in.available();
		byte[] readBuffer = new byte[available + 1]; // One extra byte to know when the array is full
		int nbrBytesReadSoFar = 0;
		while(-1 != (nbrBytesReadThisIteration = in.read(readBuffer, nbrBytesReadSoFar,
				readBuffer.length - nbrBytesReadSoFar))) {
			nbrBytesReadSoFar += nbrBytesReadThisIteration;

			if(nbrBytesReadSoFar == readBuffer.length) {
				available = in.available();
				// grow by at least one byte so the next read has room
				byte[] tmpBuffer = new byte[readBuffer.length + (available > 0 ? available : 1)];
				System.arraycopy(readBuffer, 0, tmpBuffer, 0, nbrBytesReadSoFar);
				readBuffer = tmpBuffer;
			}
		}
		byte[] data = new byte[nbrBytesReadSoFar];
		System.arraycopy(readBuffer, 0, data, 0, nbrBytesReadSoFar);
		decodeARWImage(data);
	}

	/**
	 * Requires a four-byte header of 'A', 'R', 'W' and version 1, followed by width and height as
	 * unsigned bytes, so each is at most 255. Any other header is logged and rejected with
	 * IllegalArgumentException.
	 */
	private void decodeARWImage(byte[] data) {
		
		if(data[0] == 'A' && data[1] == 'R' && data[2] == 'W' && data[3] == 1) {
			width = data[4] & 0xff;
			height = data[5] & 0xff;
			createImageBuffer(width, height);
			DisplayNative.decodeImageFileContent(this, data, data.length);
		}
		else {
			System.out.println("Bad header: " + Integer.toHexString(data[0] & 0xff) + " "
					+ Integer.toHexString(data[1] & 0xff) + " "
					+ Integer.toHexString(data[2] & 0xff) + " "
					+ Integer.toHexString(data[3] & 0xff));
			throw new IllegalArgumentException("Bad ARW data!");
		}
	}
	
	/**
	 * Uses the given array directly as the pixel store, without copying it.
	 */
	Image(byte[] buf, int width, int height) {
		this.buffer = buf;
		this.width = width;
		this.height = height;
		this.byteSize = DisplayNative.calculateByteSize(width, height);
	}

	/**
	 * Keeps only the low byte of each char, for the first byteSize entries.
	 */
	Image(char[] data, int width, int height) {
		this.createImageBuffer(width, height);
		for (int i=0 ; i<byteSize; i++) {
			this.buffer[i] = (byte)data[i];
		}
	}

	public static Image createImage(int width, int height) {
		return createImage(width, height, Display.getBlackColor());
	}

	/**
	 * A zero or negative size throws IllegalArgumentException.
	 */
	public static Image createImage(int width, int height, byte color) {
		if(width > 0 && height > 0)
			return new Image(width, height, color);
		else
			throw new IllegalArgumentException();

	}

	public static Image createImage(InputStream in) throws IOException {
		return new Image(in);
	}

	private Image() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	private void setImageColor(byte newColor) {
		for(int i=0; i<byteSize; i++) {
			buffer[i] = newColor;
		}
	}

	private void createImageBuffer(int width, int height) {
		this.width = width;
		this.height = height;
		byteSize = DisplayNative.calculateByteSize(width, height);
		buffer = new byte[byteSize];
	}
}
