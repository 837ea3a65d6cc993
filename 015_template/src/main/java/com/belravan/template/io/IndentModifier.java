/*
 * Inserts the current indentation after every carriage return or line feed in each chunk passed to
 * preAppend, reading the level and indent string from the shared VariableManager at call time, so
 * changes there affect the next write. Enabling and disabling only toggle a flag, and
 * processBuffer returns the buffer untouched.
 */
package com.belravan.template.io;

import com.belravan.template.VariableManager;

public class IndentModifier implements WriterModifier
{
	private VariableManager variableManager;
	
	
	private boolean enabled = false;
	
	
	public IndentModifier(VariableManager variableManager, boolean enabled)
	{
		this.variableManager = variableManager;
		this.enabled = enabled;
	}
	
	
	public MarkableBuffer processBuffer(MarkableBuffer buffer)
	{
		return buffer;
	}


	public void close(MarkableBuffer buffer)
	{
		this.enabled = false;
	}


	public void enable(MarkableBuffer buffer)
	{
		this.enabled = true;
	}


	public void disable(MarkableBuffer buffer)
	{
		this.enabled = false;
	}


	public boolean isEnabled()
	{
		return enabled;
	}


	public char[] preAppend(char[] cBuf)
	{
		if (enabled)
		{
			// nothing to insert when there is no indentation
			if (variableManager.getIndent() != 0)
			{
		
			
				for (int i = 0;  i < cBuf.length; i++)
				{
					if (cBuf[i] == '\r' || cBuf[i] == '\n')
					{
						// after each line break, insert the current indentation
						
						StringBuffer indentBuffer = new StringBuffer();
						
						for (int j = 0; j < variableManager.getIndent(); j++)
						{
							indentBuffer.append(variableManager.getIndentChar());
						}
						
						// With indent 2 and an indent string of four spaces, "a\nb" grows by 8
						// characters to "a\n", then 8 spaces, then "b".
						char[] newCBuf = new char[cBuf.length + indentBuffer.length()];
						System.arraycopy(cBuf, 0, newCBuf, 0, i+1);
						
						indentBuffer.getChars(0, indentBuffer.length(), newCBuf, i+1);
						System.arraycopy(cBuf, i+1, newCBuf, i+1+indentBuffer.length(), cBuf.length - i - 1);
						cBuf = newCBuf;
						
						// Skips past the inserted characters so they are not scanned again.
						i += indentBuffer.length();
					}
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
