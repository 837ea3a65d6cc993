/*
 * Immutable-style wrapper over a packed 64-bit area value. Bit 0 is subtractive, bit 1 occlusive
 * and bit 7 store-strokes; bits 8 to 23 hold the id, bits 24 to 47 the instance id and bits 48 to
 * 62 the z-order. Each setter returns a changed copy and leaves this instance untouched.
 */
package com.belravan.papertool.model;

public class AreaID {
	private long internal;
	
	private static final int SUB_SH = 0;
	private static final long SUB = 1<<SUB_SH;
	private static final int OCC_SH = 1;
	private static final long OCC = 1<<OCC_SH;
	private static final int STROKES_SH = 7;
	private static final long STROKES = 1<<STROKES_SH;
	private static final int ID_SH = 8;
	private static final int ID_MASK = 0xFFFF;
	private static final int INSTANCE_SH = ID_SH+16;
	public static final long INSTANCE_MASK = 0xFFFFFF;
	private static final int Z_SH = 16+32;
	private static final long Z_MASK = 0x7FFF;
	private static final long MASK = -1;
	/**
	 * The largest z-order that the 15-bit field holds, which is 32767.
	 */
	public static final int MAX_ZORDER = (int)Z_MASK;

	public AreaID(long internal) {
		this.internal = internal;
	}

	public boolean isOcclusive() {
		if((internal&OCC)!=0)
			return true;
		return false;
	}
	
	public boolean isSubtractive() {
		if((internal&SUB)!=0)
			return true;
		return false;
	}
	
	public boolean shouldStoreStrokes() {
		if((internal&STROKES)!=0)
			return true;
		return false;
	}
	
	public int getId() {
		return (int)((internal>>ID_SH)&ID_MASK);
	}

	public int getInstanceId() {
		return (int)((internal>>INSTANCE_SH)&INSTANCE_MASK);
	}
	
	public int getZOrder() {
		return (int)((internal>>Z_SH)&Z_MASK);
	}
	
	public AreaID setOcclusive(boolean b) {
		AreaID copy = copy();
		copy.internal = setBit(internal, OCC_SH, b);
		return copy;
	}

	public AreaID setSubtractive(boolean b) {
		AreaID copy = copy();
		copy.internal = setBit(internal, SUB_SH, b);
		return copy;
	}
	
	public AreaID setShouldStoreStrokes(boolean b) {
		AreaID copy = copy();
		copy.internal = setBit(internal, STROKES_SH, b);
		return copy;
	}
	
	/**
	 * Sets or clears one bit. For example, setBit(0, 7, true) gives 128, and clearing bit 7 of 129
	 * gives 1.
	 */
	private long setBit(long i, int maskOffset, boolean b) {
		if(b)
			return i|(1<<maskOffset);
		else
			return i&(MASK&~(1<<maskOffset));
	}
	
	/**
	 * Clears the 24 instance bits, then ORs in id masked to 24 bits, so higher bits of id are
	 * dropped: 0x1000001 is stored as 1.
	 */
	public AreaID setInstanceId(int id) {
		AreaID copy = copy();
		copy.internal = internal;
		copy.internal &= ~(INSTANCE_MASK<<INSTANCE_SH);
		copy.internal |= (id&INSTANCE_MASK)<<INSTANCE_SH;
		return copy;
	}
	
	public AreaID setId(int id) {
		AreaID copy = copy();
		copy.internal = internal;
		copy.internal &= ~(ID_MASK<<ID_SH);
		copy.internal |= (id&ID_MASK)<<ID_SH;
		return copy;
	}
	
	/**
	 * Masks to 15 bits, so 32768 is stored as 0 and a negative value keeps only its low 15 bits.
	 */
	public AreaID setZOrder(int zOrder) {
		AreaID copy = copy();
		copy.internal = internal;
		copy.internal &= ~(Z_MASK<<Z_SH);
		copy.internal |= (zOrder&Z_MASK)<<Z_SH;
		return copy;
	}
	
	public AreaID copy() {
		return new AreaID(internal);
	}
	
	public long getValue() {
		return internal;
	}
	
	public boolean equals(Object other) {
		if(other instanceof AreaID)
			return equals((AreaID)other);
		else
			return false;
	}
	
	public boolean equals(AreaID other) {
		if(other.internal == internal)
			return true;
		else
			return false;
	}
	
	/**
	 * Hashes the whole packed value, matching equals, which compares that value exactly.
	 */
	public int hashCode() {
		return Long.valueOf(internal).hashCode();
	}
}
