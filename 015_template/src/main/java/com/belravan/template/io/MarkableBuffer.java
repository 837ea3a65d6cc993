package com.belravan.template.io;

import java.util.ArrayList;

/**
 * As its name suggests in an write-able buffer, but one in which markers can be placed inside the string
 * builder, later inserts and amendments will affect the marker, adjusting it in the same fashion as a
 * normal sequence of events in a perfect (or non-multi-threaded) world, or a set of code.
 */
public class MarkableBuffer
{
	/** A string buffer holding the real contents */
	private StringBuffer realBuffer;
	
	/** A list of relative positions */
	private ArrayList<RelativePosition> positions;
	
	
	/**
	 * Create an empty markable buffer
	 */
	public MarkableBuffer()
	{
		super();
		positions = new ArrayList<RelativePosition>();
		realBuffer = new StringBuffer();
	}
	
	
	/**
	 * Create a markable buffer with a specified initial capacity
	 * 
	 * @param capacity The capacity of the buffer
	 */
	public MarkableBuffer(int capacity)
	{
		super();
		positions = new ArrayList<RelativePosition>();
		realBuffer = new StringBuffer(capacity);
	}
	
	
	/**
	 * Create a markable buffer with an initial value
	 * 
	 * @param initialValue The initial value of the buffer
	 */
	public MarkableBuffer(String initialValue)
	{
		super();
		positions = new ArrayList<RelativePosition>();
		realBuffer = new StringBuffer(initialValue);
	}
	
	
	/**
	 * Clear all markers in the buffer
	 */
	public void clearPositions()
	{
		for (int i = 0; i < positions.size(); i++)
		{
			positions.get(i).markInvalid();
		}
		
		positions.clear();
	}
	
	
	/**
	 * Clear all markers found beyond the end limit
	 * 
	 * @param endLimit The end limit
	 */
	public void clearPositions(int endLimit)
	{
		// Walks backwards so remove(i) never shifts an entry that has not been visited yet.
		for (int i = positions.size() - 1; i >= 0; i--)
		{
			RelativePosition ii = positions.get(i);
			// Checks the span from endLimit to the current length, which is the text setLength is
			// about to cut.
			if (ii.inRange(endLimit, realBuffer.length()))
			{
				ii.markInvalid();
				positions.remove(i);
			}
		}
	}
	
	
	/**
	 * Clear all markers found inside the provided range
	 * 
	 * @param startLimit The start limit
	 * @param endLimit The end limit
	 */
	public void clearPositions(int startLimit, int endLimit)
	{
		for (int i = positions.size() - 1; i >= 0; i--)
		{
			RelativePosition ii = positions.get(i);
			if (ii.inRange(startLimit, endLimit))
			{
				ii.markInvalid();
				positions.remove(i);
			}
		}
	}
	
	
	/**
	 * Reverse all the markers in the buffer
	 */
	public void reversePositions()
	{
		int bufferLength = realBuffer.length();
		
		for (int i = 0; i < positions.size(); i++)
		{
			positions.get(i).reversePosition(bufferLength);
		}
	}
	
	
	/**
	 * Simply create a new RelativePosition marker, with an initial value based on the end of the buffer.
	 * By default, the marker can only move if the invoking class somehow amends the buffer.
	 * 
	 * @return The relative position marker
	 */
	public RelativePosition markPosition()
	{
		// Marks the current end, so the marker sits in front of whatever is appended next.
		RelativePosition ii = new RelativePosition(realBuffer.length());
		
		positions.add(ii);
		
		return ii;
	}
	
	
	/**
	 * Creates a new RelativePosition marker with a specified position in the realBuffer
	 * 
	 * @return The relative position marker
	 */
	public RelativePosition markPosition(int value)
	{
		RelativePosition ii = new RelativePosition(value);
		
		positions.add(ii);
		
		return ii;
	}
	
	
	/**
	 * Update all marker positions from a specified start point, upwards by a specified length
	 * 
	 * @param length The amount to increase the positions by
	 * @param startPoint The increases are only applied from this point
	 */
	public void adjustPositionsUp(int length, int startPoint)
	{
		for (int i = 0; i < positions.size(); i++)
		{
			positions.get(i).increasePosition(length, startPoint);
		}
	}
	
	
	/**
	 * Update all marker positions from a specified start point, downwards by a specified length
	 * 
	 * @param length The amount to decrease the positions by
	 * @param startPoint The decreases are only applied from this point
	 */
	public void adjustPositionsDown(int length, int startPoint)
	{
		for (int i = 0; i < positions.size(); i++)
		{
			positions.get(i).decreasePosition(length, startPoint);
		}
	}
	
	
	// Methods, with a very slight addition that we may need to adjust
	// position markers.
	
	public int length()
	{
		return realBuffer.length();
	}


	public int capacity()
	{
		return realBuffer.capacity();
	}


	public void ensureCapacity(int minimumCapacity)
	{
		realBuffer.ensureCapacity(minimumCapacity);
	}


	public synchronized void setLength(int newLength)
	{
		// Must run before truncating, because clearPositions reads realBuffer.length(), which
		// would already equal newLength afterwards.
		clearPositions(newLength);
		realBuffer.setLength(newLength);
	}


	public synchronized char charAt(int index)
	{
		return realBuffer.charAt(index);
	}


	public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
	{
		realBuffer.getChars(srcBegin, srcEnd, dst, dstBegin);
	}


	public void setCharAt(int index, char ch)
	{
		realBuffer.setCharAt(index, ch);
	}


	public StringBuffer append(Object obj)
	{
		// Appends never move markers, since they only add text past every existing position.
		return realBuffer.append(obj);
	}


	public StringBuffer append(String str)
	{
		return realBuffer.append(str);
	}


	public StringBuffer append(char[] str)
	{
		return realBuffer.append(str);
	}


	public StringBuffer append(char[] str, int offset, int len)
	{
		return realBuffer.append(str, offset, len);
	}


	public StringBuffer append(boolean b)
	{
		return realBuffer.append(b);
	}


	public synchronized StringBuffer append(char c)
	{
		return realBuffer.append(c);
	}


	public StringBuffer append(int i)
	{
		return realBuffer.append(i);
	}


	public StringBuffer append(long lng)
	{
		return realBuffer.append(lng);
	}


	public StringBuffer append(float f)
	{
		return realBuffer.append(f);
	}


	public StringBuffer append(double d)
	{
		return realBuffer.append(d);
	}


	public synchronized StringBuffer delete(int start, int end)
	{
		// Markers inside the removed span are dropped first, then the rest are shifted down by end
		// - start; delete(2, 5) shifts by 3.
		clearPositions(start, end);
		adjustPositionsDown(end-start, start);
		return realBuffer.delete(start, end);
	}


	public synchronized StringBuffer deleteCharAt(int index)
	{
		// A single-character range, then a shift of 1.
		clearPositions(index, index);
		adjustPositionsDown(1, index);
		
		return realBuffer.deleteCharAt(index);
	}


	public synchronized StringBuffer replace(int start, int end, String str)
	{
		// Markers from the end of the replaced span onwards are shifted by the change in length;
		// on a shrink, markers inside the dropped part move to the end of the new text.
		int removed = Math.min(end, realBuffer.length()) - start;
		StringBuffer result = realBuffer.replace(start, end, str);
		int diff = str.length() - removed;
		if (diff > 0)
		{
			adjustPositionsUp(diff, start + removed);
		}
		else if (diff < 0)
		{
			adjustPositionsDown(-diff, start + str.length());
		}
		return result;
	}


	public String substring(int start)
	{
		return realBuffer.substring(start);
	}


	public synchronized String substring(int start, int end)
	{
		return realBuffer.substring(start, end);
	}


	public synchronized StringBuffer insert(int index, char str[], int offset, int len)
	{
		// Markers are shifted before the text goes in, by the length actually inserted.
		adjustPositionsUp(len, index);
		
		return realBuffer.insert(index, str, offset, len);
	}


	public synchronized StringBuffer insert(int offset, Object obj)
	{
		// The shift uses obj.toString(), so a null obj throws NullPointerException before anything
		// is inserted.
		adjustPositionsUp(obj.toString().length(), offset);
		
		return realBuffer.insert(offset, obj);
	}


	public synchronized StringBuffer insert(int offset, String str)
	{
		adjustPositionsUp(str.length(), offset);
		
		return realBuffer.insert(offset, str);
	}


	public synchronized StringBuffer insert(int offset, char str[])
	{
		adjustPositionsUp(str.length, offset);
		
		return realBuffer.insert(offset, str);
	}


	public synchronized StringBuffer insert(int offset, boolean b)
	{
		// Converted first so the shift matches the inserted text: true shifts by 4, and -12 by 3.
		String s = String.valueOf(b);
		adjustPositionsUp(s.length(), offset);
		
		return realBuffer.insert(offset, s);
	}


	public synchronized StringBuffer insert(int offset, char c)
	{
		adjustPositionsUp(1, offset);
		
		return realBuffer.insert(offset, c);
	}


	public synchronized StringBuffer insert(int offset, int i)
	{
		String s = String.valueOf(i);
		adjustPositionsUp(s.length(), offset);
		
		return realBuffer.insert(offset, s);
	}


	public synchronized StringBuffer insert(int offset, long l)
	{
		String s = String.valueOf(l);
		adjustPositionsUp(s.length(), offset);
		
		return realBuffer.insert(offset, s);
	}


	public synchronized StringBuffer insert(int offset, float f)
	{
		String s = String.valueOf(f);
		adjustPositionsUp(s.length(), offset);
		
		return realBuffer.insert(offset, s);
	}


	public synchronized StringBuffer insert(int offset, double d)
	{
		String s = String.valueOf(d);
		adjustPositionsUp(s.length(), offset);
		
		return realBuffer.insert(offset, s);
	}


	public synchronized StringBuffer reverse()
	{
		// Reversed against the length before the reversal, which the reversal does not change.
		reversePositions();
		return realBuffer.reverse();
	}
	
	
	/**
	 * To String can be dodgy here, but it assists debugging
	 */
	public String toString()
	{
		return realBuffer.toString();
	}
}
