package com.belravan.hidden.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * <P>Equivalent to a <code>java.io.DataOutputStream</code>, in the sense that
 * numerical types can be written directly. The difference is that here we rely
 * on text serialization for the same purposes (e.g. String.valueOf() instead
 * of <code>writeInt()</code>), one value per line.</P>
 */

public class TextDataOutputStream extends OutputStreamWriter {

	/**
	* <p><code>TextDataOutputStream</code> constructor.
	* No assumption is made about the destination of the data.</p>
	*/
	public TextDataOutputStream (OutputStream os)
	throws IOException {
		// This is the same charset TextDataInputStream uses. Characters outside ISO 8859-1 cannot
		// be written as themselves.
		super(os, "ISO8859-1");
	}

	/**
	 * The int is written without narrowing; readShort parses it back only if it lies within
	 * -32768..32767.
	 */
	public void writeShort(int value)
	throws IOException {
		write(String.valueOf(value));
		write('\n');
	}

	public void writeInt(int value)
	throws IOException {
		write(String.valueOf(value));
		write('\n');
	}

	public void writeLong(long value)
	throws IOException {
		write(String.valueOf(value));
		write('\n');
	}

	/**
	* <p>A convenience method for writing strings.
	* The string is written as a single line of text.</p>
	*/
	public void writeUTF(String value)
	throws IOException {
		// A '\n' inside value splits it into several lines when read back.
		write(value);
		write('\n');
	}
}
