/*
 * Buffers written text in a MarkableBuffer, passing each chunk through every registered modifier's
 * preAppend in registration order before appending it. When the buffer grows past its size limit,
 * or on flush and close, every modifier's processBuffer runs over the whole buffer, the result
 * goes to the wrapped writer and the buffer is emptied. Enabling or disabling a modifier hands it
 * the buffer so it can mark the current end, as CDATAModifier does to place its section delimiters
 * later.
 */
package com.belravan.template.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public class ModifiableWriter extends FilterWriter
{
	private MarkableBuffer buffer;
	
	private int BUFFER_SIZE;
	
	private ArrayList<WriterModifier> modifiers = new ArrayList<WriterModifier>();
	
	private static final int DEFAULT_BUFFER_SIZE = 1024;
	
	private int enabledModifiers = 0;
	
	public ModifiableWriter(Writer out)
	{
		super(out);

		BUFFER_SIZE = DEFAULT_BUFFER_SIZE;
		buffer = new MarkableBuffer(BUFFER_SIZE);
	}
	
	public ModifiableWriter(Writer out, int bufferSize)
	{
		super(out);
		
		BUFFER_SIZE = bufferSize;
		buffer = new MarkableBuffer(BUFFER_SIZE);
	}
	
	
	/**
	 * The instance is built through the class's public no-argument constructor and then goes
	 * through the same duplicate check as a passed-in modifier.
	 */
	public void addModifier(Class<? extends WriterModifier> modifierType)
	throws InstantiationException, IllegalAccessException
	{
		// first check the class we're adding, is or implements WriterModifier
		// really wish we could force this better than we do here
		if (WriterModifier.class.isAssignableFrom(modifierType))
		{
			WriterModifier wm = modifierType.newInstance();

			addModifier(wm);
		}
	}
	
	
	public void addModifier(WriterModifier modifier)
	{
		boolean canAdd = true;
		
		// check its not allready in the list
		Class<? extends WriterModifier> modifierType = modifier.getClass();
		
		for (WriterModifier ii : modifiers)
		{
			// A modifier is refused if an existing one is an instance of its class, so only one
			// per type is kept; the enabled count rises only for modifiers already enabled when
			// added.
			if (modifierType.isInstance(ii))
			{
				canAdd = false;
				break;
			}
		}
		
		if (canAdd)
		{
			modifiers.add(modifier);
			
			if (modifier.isEnabled())
			{
				enabledModifiers++;
			}
		}
	}
	
	
	public void enableModifier(Class<? extends WriterModifier> modifierType)
	{
		for (int i = 0; i < modifiers.size(); i++)
		{
			if (modifierType.isInstance(modifiers.get(i)))
			{
				modifiers.get(i).enable(buffer);
				enabledModifiers++;
				break;
			}
		}
	}
	
	
	public void disableModifier(Class<? extends WriterModifier> modifierType)
	{
		for (int i = 0; i != modifiers.size(); i++)
		{
			if (modifierType.isInstance(modifiers.get(i)))
			{
				modifiers.get(i).disable(buffer);
				enabledModifiers--;
				break;
			}
		}
	}
	
	
	/**
	 * Once the buffer has grown beyond BUFFER_SIZE, lets the modifiers process it
	 * and writes it out to the underlying writer.
	 * 
	 * @throws IOException 
	 */
	private void checkBuffer()
	throws IOException
	{
		// With the default limit of 1024, output happens only once the buffer reaches 1025
		// characters, so text can wait here until flush.
		if (buffer.length() > BUFFER_SIZE)
		{
			processBuffer();
			
			out.write(buffer.toString());
			buffer.setLength(0);
		}
	}
	
	
	private void processBuffer()
	{
		for (int i = 0; i < modifiers.size(); i++)
		{
			// A modifier may return a different buffer, which then replaces this writer's own.
			buffer = modifiers.get(i).processBuffer(buffer);
		}
	}
	
	
	private char[] preAppend(char[] cBuf)
	{
		for (int i = 0; i < modifiers.size(); i++)
		{
			cBuf = modifiers.get(i).preAppend(cBuf);
		}
		
		return cBuf;
	}
	
	
	public void close()
	throws IOException
	{
		flush();
		super.close();
	}


	public void flush()
	throws IOException
	{
		processBuffer();
		
		out.write(buffer.toString());
		buffer.setLength(0);
		
		super.flush();
	}


	public void write(char[] cbuf, int offset, int len)
	throws IOException
	{
		char[] cBufNew = new char[len];
		System.arraycopy(cbuf, offset, cBufNew, 0, len);
		
		cBufNew = preAppend(cBufNew);
		
		buffer.append(cBufNew);
		checkBuffer();
	}


	public void write(int ii)
	throws IOException
	{
		char[] cBufNew = new char[1];
		cBufNew[0] = (char)ii;
		
		cBufNew = preAppend(cBufNew);
		
		buffer.append(cBufNew);
		checkBuffer();
	}


	public void write(String str, int offset, int len)
	throws IOException
	{
		char[] temp = new char[len];
		System.arraycopy(str.toCharArray(), offset, temp, 0, len);
		
		temp = preAppend(temp);
		
		buffer.append(temp);
		checkBuffer();
	}
	
	
	protected void finalize()
	{
		try
		{
			close();
		}
		catch (IOException ioe)
		{
		}
	}
}
