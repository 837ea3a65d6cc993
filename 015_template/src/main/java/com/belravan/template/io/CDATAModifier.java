package com.belravan.template.io;

import java.util.ArrayList;
import java.util.Collections;

/**
 * While enabled, each ']' or '>' is wrapped in its own closed-and-reopened CDATA section. enable
 * and disable record buffer markers where the start and end strings are inserted when
 * processBuffer runs.
 */
public class CDATAModifier implements WriterModifier
{
	private boolean enabled = false;
	
	private static final String CDATAStart = "<![CDATA[";

	private static final String CDATAEnd = "]]>";
	
	
	/**
	 * The four markers written around every escaped character: 3 + 9 + 3 + 9 = 24 characters.
	 */
	private static final int numberExtraEscapedCharacters =
		(CDATAEnd + CDATAStart + CDATAEnd + CDATAStart).length();
	
	private ArrayList<InsertChar> insertChars = new ArrayList<InsertChar>();
	
	
	public void disable(MarkableBuffer buffer)
	{
		InsertChar ii = new InsertChar(buffer.markPosition(), CDATAEnd);
		insertChars.add(ii);
		enabled = false;
	}
	
	
	public void enable(MarkableBuffer buffer)
	{
		InsertChar ii = new InsertChar(buffer.markPosition(), CDATAStart);
		insertChars.add(ii);
		enabled = true;
	}
	
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	
	public void close(MarkableBuffer buffer)
	{
	}
	
	
	public MarkableBuffer processBuffer(MarkableBuffer buffer)
	{
		Collections.sort(insertChars);
		
		// we iterate in reverse order through this
		// in order to, ensure that when we back fill
		// we dont force a position update in subsequent
		// inserts further up into the buffer.
		for (int i = insertChars.size()-1; i != -1 ; i--)
		{
			InsertChar ii = insertChars.get(i);
			
			// Markers dropped by MarkableBuffer.clearPositions are marked invalid and are skipped.
			if (ii.isValid())
			{
				buffer.insert(ii.getCurrentPositionValue(), ii.getInsertCharacters());
			}
		}
		
		// Emptied after each pass so the same markers are not inserted again at the next flush.
		insertChars.clear();
		
		return buffer;
	}
	
	
	public char[] preAppend(char[] cBuf)
	{
		if (enabled)
		{
			for (int i = 0;  i < cBuf.length; i++)
			{
				if (cBuf[i] == ']' || cBuf[i] == '>')
				{
					// escape the character by closing and reopening the CDATA section around it
					
					StringBuffer theBuffer = new StringBuffer();
					
					// prefix stuff we already peeked at
					theBuffer.append(cBuf, 0, i);
					
					theBuffer.append(CDATAEnd);
					theBuffer.append(CDATAStart);
					theBuffer.append(cBuf[i]);
					theBuffer.append(CDATAEnd);
					theBuffer.append(CDATAStart);
					
					int l = cBuf.length - i - 1;
					
					if (l > 0)
					{
						theBuffer.append(new String(cBuf, i+1, l));
					}
					
					cBuf = theBuffer.toString().toCharArray();
					
					i += numberExtraEscapedCharacters;
				}
			}
			
			return cBuf;
		}
		else
		{
			return cBuf;
		}
	}
	
}
