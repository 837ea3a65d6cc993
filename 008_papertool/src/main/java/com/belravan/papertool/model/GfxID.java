/*
 * Packs an element id, a do-not-render flag and a z-order into one long. Each setter changes a
 * copy, so an instance's value is fixed at construction, and equality and hashing use the whole
 * long.
 */
package com.belravan.papertool.model;

/**
 * A value class for representing the id of a paper element.<br>
 * Value classes are immutable
 *
 */
public class GfxID {

	/**
	 * Bits 0-14 hold the id, bit 16 the do-not-render flag and bits 48-62 the z-order. Each setter
	 * leaves all other bits as they were.
	 */
	private long internal;
	
	private final static int DONT_RENDER_SH = 16;
	private final static long DONT_RENDER = 1L << DONT_RENDER_SH;
	private final static int ID_SH = 0;
	private final static int ID_MASK = 0x7FFF; //15 bits
	private final static int Z_SH = 48;
	private final static long Z_MASK = 0x7FFF; //15 bits
	private final static long MASK = 0xFFFFFFFFFFFFFFFFL;
	public final static int MAX_ZORDER = 0x7FFF;
	
	public GfxID(long id)
	{
		internal = id;
	}
	
	/**
	 * Is this shape hidden?
	 * @return
	 */
	public boolean doNotRender()
	{
		if((internal & DONT_RENDER) != 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Get the internal id of this element
	 */
	public int getId()
	{
		return (int)((internal >> ID_SH) & ID_MASK);
	}
	
	/**
	 * Get the z order of this eleement
	 */
	public int getZOrder()
	{
		return (int)((internal >> Z_SH) & Z_MASK);
	}
	
	public GfxID setDoNotRender(boolean dnr)
	{
		GfxID id = copy();
		id.internal = setBit(internal,DONT_RENDER_SH,dnr);
		return id;
	}
	
	private long setBit(long data,int bit,boolean on)
	{
		if(on){
			return data | (1 << bit);
		}
		return data & (MASK & ~(1 << bit));		
	}
	
	public GfxID setId(int id)
	{
		GfxID newid = copy();
		newid.internal &= ~(ID_MASK << ID_SH);
		// The input is masked to 15 bits, so setId(0x8001) stores 1.
		newid.internal |= ((id & ID_MASK) << ID_SH);
		return newid;
	}
	
	public GfxID setZOrder(int zorder)
	{
		GfxID newid = copy();
		newid.internal &= (~(Z_MASK << Z_SH) | 0x8000000000000000L);
		// For example, setZOrder(5) on value 0 gives 5 << 48. Orders above MAX_ZORDER lose their
		// high bits.
		newid.internal |= ((zorder & Z_MASK) << Z_SH);
		return newid;
	}
	
	public GfxID copy()
	{
		return new GfxID(internal);
	}
	
	public long getValue()
	{
		return internal;
	}

	@Override
	public boolean equals(Object id)
	{
		if(id instanceof GfxID)
		{
			return this.equals((GfxID)id);
		}
		return false;
	}
	
	public boolean equals(GfxID id)
	{
		if(id.internal == internal)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return new Long(internal).hashCode();
	}
}
