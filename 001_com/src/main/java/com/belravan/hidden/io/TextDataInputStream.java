package com.belravan.hidden.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>Equivalent to a <code>java.io.DataInputStream</code>, in the sense that
 * numerical types can be read directly. The difference is that here we rely on
 * text serialization for the same purposes (e.g. Integer.parseInt() instead
 * of <code>readInt()</code>), one value per line.</p>
*/

public class TextDataInputStream extends InputStreamReader {
	
	/**
	* <p><code>TextDataInputStream</code> constructor.
	* No assumption is made when constructing the stream.</p>
	*/
	public TextDataInputStream (InputStream in)
	throws IOException {
		// ISO 8859-1 maps each byte to one char, the same charset TextDataOutputStream uses, so
		// values written there read back unchanged.
		super(in, "ISO8859-1");
	}

	/**
	 * @return <code>short</code>
	 */
	public short readShort() throws IOException {
		// At end of stream readLine returns null and parsing it throws NumberFormatException;
		// readInt and readLong behave the same way.
		return Short.parseShort(readLine());
	}
	
	/**
	 * @return <code>int</code>
	 */
	public int readInt() throws IOException {
		return Integer.parseInt(readLine());
	}

	/**
	 * @return <code>long</code>
	 */
	public long readLong() throws IOException {
		return Long.parseLong(readLine());
	}

	/**
	* <p>A convenience method for reading strings.
	* The string is read as a single line of text.</p>
	*/
	public String readUTF() throws IOException {
		return readLine();
	}
	
	/**
	 * Characters from buffer[bufPtr] up to bufSize have been read but not yet consumed, and they
	 * carry over between calls.
	 */
	private final static int BUF_SIZE = 128;
	private char[] buffer = new char[BUF_SIZE];
	private int bufPtr = 0;
	private int bufSize = 0;
	
	private String readLine() throws IOException {
		return readLine2();
	}
	
	/**
	 * Only '\n' ends a line, so a '\r' stays in the text. Runs of '\n' are skipped, so an empty
	 * line is never returned.
	 */
	private String readLine2() throws IOException {
		StringBuffer sb = new StringBuffer();
		// loop until line is read, EOF, or exception
		while (true) {
			// fill the buffer if needed
			if (bufPtr >= bufSize) {
				boolean eof = fillBuffer();
				// A '\n' at the start of a fresh buffer ends the text gathered from the previous
				// buffer. It stays unconsumed for the next call to skip.
				if (eof || (buffer[bufPtr] == '\n' && sb.length() > 0)) {
					return sb.length() > 0? sb.toString(): null;
				}
			}
			// skip over consecutive line terminators
			while (bufPtr < bufSize && buffer[bufPtr] == '\n') {
				bufPtr++;
			}
			// if buffer has been drained, fill again and repeat
			if (bufPtr >= bufSize) {
				continue;
			}
			// scan until line terminator or end-of-buffer
			int i = bufPtr; boolean eol = false;
			for (; i < bufSize; i++) {
				if (buffer[i] == '\n') {
					eol = true;
					break;
				}
			}
			// append read characters to the string buffer
			int count = i - bufPtr;
			if (count > 0) {
				sb.append(buffer, bufPtr, count);
				// bufPtr is left on the '\n', which the next call skips. Without a '\n' the text
				// continues into the next refill.
				if ((bufPtr = i) > 0 && eol) {
					return sb.toString();
				}
			}
		}
	}
	
	// returns true on end of stream
	private boolean fillBuffer() throws IOException {
		// At end of stream bufSize becomes -1 and bufPtr is kept, so the next call attempts a
		// refill again.
		if ((bufSize = read(buffer, 0, buffer.length)) < 0) {
			return true;
		}
		bufPtr = 0;
		return false;
	}
}
