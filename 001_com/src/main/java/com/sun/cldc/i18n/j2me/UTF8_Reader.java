package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamReader;

import java.io.IOException;

/** 
 * Reads UTF-8 bytes and translates them into characters.
 * <p>
 * 1, 2 and 3 byte sequences are returned as single characters; 4 byte
 * sequences are returned as a surrogate pair. Malformed sequences are
 * returned as a replacement character.
 */

public class UTF8_Reader extends StreamReader {

    /* How a unicode char out of range is mapped. */
    private char REPLACEMENT_CHAR = (char)0xFFFD;

	/* If in the middle of reading a large character, this is a buffer of the low 
	   surrogate to be returned by the next call of read()*/
	private char lowSurrogate = 0;

	/* A byte that ended a malformed sequence and is read again by the next call
	   of read(). -1 if there is none. */
	private int pushed = -1;
	
    /**
     * Blocking Read a character from the input stream. A unicode
     * BMP char value is returned; a 4 byte sequence is returned as a
     * surrogate pair over two calls.
     *
     * @return Returns the value of the next character read as an int, or
     *	 	   -1 at the end of the stream.
     *
     * @exception java.io.IOException	If an IO error occured.
    */

    public synchronized int read() throws IOException {
		//check if low surrogate wasn't read yet
		if (lowSurrogate != 0) {
			// lowSurrogate is never 0 when pending, since a low surrogate is at least 0xDC00, so 0
			// serves as "none".
			int temp = lowSurrogate;
			lowSurrogate = 0;
			return temp;
		}
		
		int c;
		
		// A byte that broke a previous sequence is decoded again here as a possible lead byte, so
		// it is not lost.
		if (pushed >= 0) {  // are we in the middle of a previous read?
			c = pushed;
			pushed = -1;
		} else {
			c = in.read();
		}
		
		if (c == -1) {  // eof
			return -1;
		} else if ((c & 0x80) == 0) {  // ascii
			return c;
		} else {
			int count = 0;
			
			// Lead bytes 0x80-0xBF, which are continuation bytes in lead position, fall to
			// default. So do 0xF8-0xFF, which the 0xF0 case rejects.
			switch (c & 0xF0) {
			case 0xE0:	// 3byte char (valid char in Unicode)
					count = 2;
					c &= 0x0F;
					break;
				
			case 0xC0:	// 2byte char (valid char in Unicode)
			case 0xD0:
					count = 1;
					c &= 0x1F;
					break;
				
				case 0xF0:	// possible surrogate pair?
					if ((c & 0x08) != 0) {
						return REPLACEMENT_CHAR;
					}	//if
					count = 3;
					c &= 0x07;
					break;
					
				default:  // not part of a valid sequence?
					return REPLACEMENT_CHAR;
			}  // switch
			
			//read in the continuation bytes
			for(int remaining = count; --remaining>=0; ) {
				int d = in.read();
				if (d == -1) 
					return REPLACEMENT_CHAR;  // otherwise eof
				else if ((d & 0xC0) != 0x80) 
					{
					// The offending byte is kept rather than dropped, so the next read() starts
					// from it.
					pushed = d;  // need to read it next time
					return REPLACEMENT_CHAR;  // if invalid secondary char
					} //if
				c = (c << 6) | (d & 0x3F);
			} //for
			
			//if surrogate, send high char back and save low in lowSurrogate
			if (count == 3) {
				// For example, F0 9F 98 80 decodes to 0x1F600. Subtracting 0x10000 gives 0xF600,
				// which yields high 0xD83D now and low 0xDE00 on the next call.
				c = c - 0x10000;
				lowSurrogate = (char) ((c & 0x3FF) + 0xDC00);
				return ((c >> 10) + 0xD800);
			}
			
			return c;
		}  // else
    }  // read()


    /**
     * Reads characters into a portion of an array. This method will block
     * until some input is available, an I/O error occurs, or the end of the
     * stream is reached.
     *
     * @param cbuf     Destination buffer
     * @param off      Offset at which to start writing characters
     * @param len      Maximum number of characters to read
     * @return         The number of characters read, or -1 if the end of the
	 *		   stream has been reached
     * @exception  java.io.IOException If an I/O error occurs
     */
    public synchronized int read(char cbuf[], int off, int len)
	throws java.io.IOException
    {
	int	base = off;
	
	// A non-positive len reads nothing and returns 0. A pair split at the end of cbuf is completed
	// by the next call through lowSurrogate.
	for(; --len >= 0;) {
	    int c = read();
	    if (c == -1) {
		// -1 is returned only when nothing was read; otherwise the partial count is returned.
		return (off == base) ? -1 : (off - base);
	    } else {
		cbuf[off++] = (char)c;
	    }
	}
	return (off - base);
    }

    /**
     * Calculate the number of characters which will be 
     * generated if array[offset] up to array[offset+length-1] are
     * interpreted as a string of UTF-8 bytes.
     * @param array - the array of bytes to read
     * @param offset - the offset to read from
     * @param length - how many bytes to process
     * @return the number of characters which will be 
     * generated if array[offset] up to array[offset+length-1] are
     * interpreted as a string of UTF-8 bytes.
     */
    public int sizeOf(byte[] array, int offset, int  length) {
        int endIndex = offset + length;
        int count = 0;
        int c;
	int numBytes;

        while (offset < endIndex) {
            // Every lead byte, stray continuation byte or invalid byte counts as one, except a
            // complete 4 byte sequence, which counts two. For example, 41 C3 A9 counts 2.
            c = (array[offset++] & 0xFF);
            count++;
	    if ((c & 0x80) == 0) {            
                // ascii
	        continue;
	    }
	    switch (c & 0xF0) {
	      case 0xC0:
	      case 0xD0:
		numBytes = 1;
		break;

	      case 0xE0:
		numBytes = 2;
		break;

	      case 0xF0:
		if ((c & 0x08) != 0) {
		    continue;
		}
		numBytes = 3;
		break;

	      default:
		continue;
	    }

	    // Continuation bytes are absorbed only up to the expected number. Scanning stops at a
	    // non-continuation byte or at endIndex.
	    while (--numBytes >= 0) {
		if (offset >= endIndex) {
		    break;
		}
		if ((array[offset] & 0xC0) != 0x80) {
		    break;
		}
		++offset;
	    }
	    if (numBytes < 0 && (c & 0xF0) == 0xF0) {
		// read() returns a surrogate pair for this sequence
		count++;
	    }
	} 
        return count;
    }
}
