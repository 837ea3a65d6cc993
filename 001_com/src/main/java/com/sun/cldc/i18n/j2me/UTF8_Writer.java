package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamWriter;

/**
 * This converts character streams into UTF8 byte streams.
 *
 */
public class UTF8_Writer extends StreamWriter {
    
    /* If a unicode char out of range comes in, how is it mapped. */
    private int REPLACEMENT_VAL = 0x3F;
    /**
     * 0 means no high surrogate is pending. Surrogates are at least 0xD800, so a real one is never
     * 0.
     */
    private int highSurrogate = 0; 

    /**
     * Write a single character. A surrogate pair is treated as one
     * unicode codepoint and written as one 4byte sequence.
     * @param c  Int specifying a character to be written.
     * @exception  java.io.IOException  If an I/O error occurs
     */
    public synchronized void write(int c) throws java.io.IOException {
        
        // See if the previous write was the high half of a surrogate pair
        if (highSurrogate != 0) {
			// A high surrogate followed by anything but a low one becomes '?' (0x3F), and c is
			// then encoded normally.
			if ( c >= 0xDC00 && 0xDFFF >= c) {
				//If a surrogate pair, do processing
				c = ((highSurrogate - 0xD800) << 10) + (c - 0xDC00) + 0x10000;
				highSurrogate = 0;
			} else {
				// write replacement for the lone high surrogate
				highSurrogate = 0;
				out.write((byte)REPLACEMENT_VAL);
			} //if not a surrogate
		}
		
		//Do checking in order of assumed most frequent chars to least
        if (c <= 0x7F) { //ascii
            out.write((byte) c);
        } else if (c <= 0x7FF) { //2byte char
            out.write((byte)(0xC0 | (c >> 6) & 0x1F ));
            out.write((byte)(0x80 | (c) & 0x3F));
        } else if (0xD800 <= c && c <= 0xDBFF) { //might be a surrogate pair
				// Nothing is written yet. The next write or close decides between the pair and a
				// replacement.
				highSurrogate = c;
        } else if (c >= 0xDC00 && 0xDFFF >= c) { //lone low surrogate
            out.write((byte)REPLACEMENT_VAL);
        } else if (c < 0x10000) {
            // 3byte char
            out.write((byte)(0xE0 | (c >> 12) & 0xF));
            out.write((byte)(0x80 | (c >> 6) & 0x3F));
            out.write((byte)(0x80 | (c) & 0x3F));
        } else { //really a surrogate pair
            out.write((byte)(0xF0 | (c >> 18) & 0x07));
            out.write((byte)(0x80 | (c >> 12) & 0x3F));
            out.write((byte)(0x80 | (c >> 6) & 0x3F));
            out.write((byte)(0x80 | (c) & 0x3F));
        }
    }

    /**
     * Write a portion of an array of characters.
     *
     * @param  cbuf  Array of characters
     * @param  off   Offset from which to start writing characters
     * @param  len   Length of chars to be written
     * @exception  IOException  If an I/O error occurs
     */
    public synchronized void write(char[] cbuf, int off, int len) 
	throws java.io.IOException 
    {
	// Characters go one by one through write(int), so a pair split across two calls is still
	// combined.
	while( 0<=--len ) 
	    write(cbuf[off++]);
    }
    

    
    /**
     * Open the writer.
     */
    public java.io.Writer open(java.io.OutputStream out, String encoding)
	throws java.io.UnsupportedEncodingException
    {
	// Resets any pending high surrogate so it does not carry over from an earlier stream.
	highSurrogate = 0;
	return super.open(out, encoding);
    }
    
    /** Close the stream, writing a replacement for a pending high surrogate. */
    public void close() throws java.io.IOException {
		
	if (highSurrogate != 0) {
		// write char out to stream
		highSurrogate = 0;
		// The replacement is written before super.close(), which is needed for the byte to reach
		// the stream.
		out.write((byte) REPLACEMENT_VAL);
	}
	
		super.close();
    }
    
    /**
     * Calculate the number of bytes after encoding which will be output
     * when array[offset] up to array[offset+length-1] are written out.
     * @param array - the array of characters to write
     * @param offset - the offset to read from
     * @param length - how many characters to process
     * @return the number of bytes output when array[offset] up to array[offset+length-1] are written out.
     */
    public int sizeOf(char[] array, int offset, int length) {
        int endIndex = offset + length;
        int count = 0;
        int c;

        while (offset < endIndex) {
            c = array[offset++];
            // This mirrors write(): a complete pair counts 4, a lone surrogate counts 1 (the
            // replacement byte), and other chars count 1-3 by range.
            if (c <= 0x7F) { //ascii
                ++count;
            } else if (c <= 0x7FF) { //2byte char
		count += 2;
	    } else if (0xD800 <= c && c <= 0xDBFF) { //might be a surrogate pair
		// A pair counts only when both halves lie inside the given range. A high surrogate at the
		// end counts 1.
		if (offset < endIndex) {
		    int c2 = array[offset];
		    if (c2 >= 0xDC00 && 0xDFFF >= c2) {
			count += 4;
			++offset;
			continue;
		    }
		}

		// Non-Unicode replacement byte
		++count;
	    } else {
		if ((c >= 0xDC00) && (c <= 0xDFFF)) {
		    // Non-Unicode replacement byte
		    ++count;
		} else {
		    count += 3;
		}
	    }
        } 
        return count;
    }
}
