package com.belravan.penlet;

/** 
 * An encoded id structure for regions. It contains a global id which is unique for each grid or area,
 * and a set of instance data, like zorder, region type, occluding, etc.
 * */
public final class Region {
    /**
     * All fields are packed into this single long. Bit 0 is subtractive, bit 1 occlusive, bit 6
     * bitmap (grid), bit 7 store strokes, bits 8-23 area, bits 24-39 instance and bits 48-62
     * z-order. No setter writes bits 2-5, 40-47 or 63.
     */
    private long rid;
    private static final long MASK1 = 0x0000000000000001L;
    private static final long MASK16 = 0x000000000000FFFFL;
    private static final long MASK15 = 0x0000000000007FFFL;
    private static final long SHIFT_AREA = 8;
    private static final long MASK_AREA = MASK16;
    /**
     * Each IS_MASK_* is the complement of its field mask at its position. A setter ANDs with it to
     * clear only that field before ORing in the new value.
     */
    private static final long IS_MASK_AREA = ~((MASK_AREA << SHIFT_AREA));
    private static final long SHIFT_INSTANCE = 24;
    private static final long MASK_INSTANCE = MASK16;
    private static final long IS_MASK_INSTANCE = ~((MASK_INSTANCE << SHIFT_INSTANCE));
    private static final long SHIFT_ZORDER = 48;
    private static final long MASK_ZORDER = MASK15;
    private static final long IS_MASK_ZORDER = ~((MASK_ZORDER << SHIFT_ZORDER));
    private static final long SHIFT_STORESTROKES = 7;
    private static final long MASK_STORESTROKES = MASK1;
    private static final long IS_MASK_STORESTROKES = ~((MASK_STORESTROKES << SHIFT_STORESTROKES));
    private static final long SHIFT_ISGRID = 6;
    private static final long MASK_ISGRID = MASK1;
    private static final long IS_MASK_ISGRID = ~((MASK_ISGRID << SHIFT_ISGRID));
    private static final long SHIFT_ISOCCLUSIVE = 1;
    private static final long MASK_ISOCCLUSIVE = MASK1;
    private static final long IS_MASK_ISOCCLUSIVE = ~((MASK_ISOCCLUSIVE << SHIFT_ISOCCLUSIVE));
    private static final long SHIFT_ISSUBTRACTIVE = 0;
    private static final long MASK_ISSUBTRACTIVE = MASK1;
    private static final long IS_MASK_ISSUBTRACTIVE = ~((MASK_ISSUBTRACTIVE << SHIFT_ISSUBTRACTIVE));

    /**
     * Takes an already encoded value as is, with no field checks.
     */
    public Region(long id) {
        rid = id;
    }

    /**
     * Constructor for a non-subtractive region
     * 
     * @param area An unique id for regions with same function, and instance
     * @param occlusive Denotes whether this region will occlude lower z-order regions
     */

    public Region(int area, boolean occlusive) {
        this(area, 0, occlusive, false, false);
    }

    /**
     * Constructor for a non-subtractive region
     * 
     * @param area An unique id for regions with same function, and instance
     * @param occlusive Denotes whether this region will occlude lower z-order regions
     *                  For example, if this parameter is true, pen down events on lower z-order regions
     *                  will be ignored
     * @param storeStrokes If true, the incoming strokes that fall into this region are stored
     */
    public Region(int area, boolean occlusive, boolean storeStrokes) {
        this(area, 0, occlusive, false, storeStrokes);
    }

    /**
     * Constructor for a region with a positive z order
     * 
     * @param area An unique id for regions with same function, and instance
     * @param zOrder Specifies where in the map this region will be placed.
     *               The number specifies how far from the root of the tree (the
     *               bottom of the page) that this region should be placed. A
     *               region with zOrder = 0 will be a top level region (i.e. a
     *               region on paper), one with zOrder = 1 will be an action
     *               region ( i.e. a child region of one on paper), one with
     *               zOrder = 2 will be an action region of an action region
     *               ( i.e. a grandchild region), etc.
     * @param occlusive Denotes whether this region will occlude lower z-order regions
     *                  For example, if this parameter is true, pen down events on lower z-order regions
     *                  will be ignored
     * @param subtractive Denotes whether this is a subtractive region.
     */

    public Region(int area, int zOrder, boolean occlusive, boolean subtractive) {
        this(area, zOrder, occlusive, subtractive, false);
    }

    /**
     * Constructor for a non-subtractive region with non-positive z order
     * 
     * @param area An unique id for regions with same function, and instance
     */
    public Region(int area) {
        this(area, 0, false, false, false);
    }

    /**
     * Constructor for a region with a positive z order
     * 
     * @param area An unique id for regions with same function, and instance
     * @param zOrder Specifies where in the map this region will be placed.
     *               The number specifies how far from the root of the tree (the
     *               bottom of the page) that this region should be placed. A
     *               region with zOrder = 0 will be a top level region (i.e. a
     *               region on paper), one with zOrder = 1 will be an action
     *               region ( i.e. a child region of one on paper), one with
     *               zOrder = 2 will be an action region of an action region
     *               ( i.e. a grandchild region), etc.
     * @param occlusive Denotes whether this region will occlude lower z-order regions
     *                  For example, if this parameter is true, pen down events on lower z-order regions
     *                  will be ignored
     * @param subtractive Denotes whether this is a subtractive region.
     * @param storeStrokes If true, the incoming strokes that fall into this region are stored
     */
    public Region(int area, int zOrder, boolean occlusive, boolean subtractive, boolean storeStrokes) {

        // Starts from zero, so the instance and bitmap bits stay clear until RegionCollection sets
        // them.
        rid = 0;

        setAreaId(area);
        setZOrder(zOrder);
        setOcclusive(occlusive);
        setSubtractive(subtractive);
        setStoreStrokes(storeStrokes);
    }

    /** Returns the global id for the region, which is independent from the id of the instance */
    public long getId() {
        // Returns the whole packed value, including the instance and flag bits.
        return rid;
    }

    /** Set the global id for the region */
    void setId(long id) {
        rid = id;
    }

    /**
     * Returns the area id for this region. How this value is interpreted by
     * the penlet is up to the penlet
     */
    public int getAreaId() {
        return (int) ((rid >> SHIFT_AREA) & MASK_AREA);
    }

    private void setAreaId(int id) {
        // Values wider than 16 bits are truncated: 0x12345 is stored as 0x2345, and -1 is stored
        // as 0xFFFF and read back as 65535.
        rid = (rid & IS_MASK_AREA) | ((id & MASK_AREA) << SHIFT_AREA);
    }

    /** Returns the instance id for this region. */
    public int getInstance() {
        return (int) ((rid >> SHIFT_INSTANCE) & MASK_INSTANCE);
    }

    /** Set the instance id for this region. */
    void setInstance(int inst) {
        rid = (rid & IS_MASK_INSTANCE) | ((inst & MASK_INSTANCE) << SHIFT_INSTANCE);
    }

    /** Returns the z-order for this region. How this value is interpreted by
     * the penlet is up to the penlet */
    public int getZOrder() {
        // Only 15 bits are kept, so the result is always 0..32767. new Region(5, 2, true, false,
        // true) gives rid 0x0002000000000582.
        return (int) ((rid >> SHIFT_ZORDER) & MASK_ZORDER);
    }

    /** Set the z-order for this region. */
    void setZOrder(int zOrder) {
        rid = (rid & IS_MASK_ZORDER) | ((zOrder & MASK_ZORDER) << SHIFT_ZORDER);
    }

    /** Returns whether this region is occlusive. */
    public boolean isOcclusive() {
        return ((rid >> SHIFT_ISOCCLUSIVE) & MASK_ISOCCLUSIVE) != 0;
    }

    private void setOcclusive(boolean flag) {
        if (flag) {
            // 0x1 is an int, so this shift is done in int arithmetic. That only works because the
            // flag bits are below 31; a flag moved to bit 31 or higher would need 1L.
            rid = (rid & IS_MASK_ISOCCLUSIVE) | (0x1 << SHIFT_ISOCCLUSIVE);
        } else {
            rid = rid & IS_MASK_ISOCCLUSIVE;
        }
    }

    /** Returns whether this region is subtractive. */
    public boolean isSubtractive() {
        return ((rid >> SHIFT_ISSUBTRACTIVE) & MASK_ISSUBTRACTIVE) != 0;
    }

    private void setSubtractive(boolean flag) {
        if (flag) {
            rid = (rid & IS_MASK_ISSUBTRACTIVE) | (0x1 << SHIFT_ISSUBTRACTIVE);
        } else {
            rid = rid & IS_MASK_ISSUBTRACTIVE;
        }
    }

    /** Returns whether this region is a bitmap region, like a grid.  */
    public boolean isBitmapRegion() {
        return ((rid >> SHIFT_ISGRID) & MASK_ISGRID) != 0;
    }

    /** Set whether this region is a bitmap region */
    void setBitmapRegion(boolean flag) {
        if (flag) {
            rid = (rid & IS_MASK_ISGRID) | (0x1 << SHIFT_ISGRID);
        } else {
            rid = rid & IS_MASK_ISGRID;
        }
    }

    /** Returns whether this region stores pen strokes. */
    public boolean isStrokesStored() {
        return ((rid >> SHIFT_STORESTROKES) & MASK_STORESTROKES) != 0;
    }

    /** Set whether this region stores pen strokes */
    void setStoreStrokes(boolean flag) {
        if (flag) {
            rid = (rid & IS_MASK_STORESTROKES) | (0x1 << SHIFT_STORESTROKES);
        } else {
            rid = rid & IS_MASK_STORESTROKES;
        }
    }

    /**
     * This overloads rather than overrides equals; a null argument throws NullPointerException.
     */
    public boolean equals(Region that) {
        return this.rid == that.rid;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Region) {
            // Equality covers every bit, so two regions with the same area but different instance
            // or flags are unequal.
            return ((Region) obj).rid == this.rid;
        }
        return false;
    }

    public int hashCode() {
        // The shift binds tighter than the xor, so this is (high 32 bits) ^ rid, and the cast
        // keeps the high half xor the low half.
        return (int) (rid >> 32 ^ rid);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Region[Area ID=");
        buf.append(getAreaId());
        buf.append(" Instance=");
        buf.append(getInstance());
        buf.append(" Z=");
        buf.append(getZOrder());
        // Flag letters: S subtractive, O occlusive, B bitmap, C strokes stored.
        if (isSubtractive())
            buf.append(" S");
        if (isOcclusive())
            buf.append(" O");
        if (isBitmapRegion())
            buf.append(" B");
        if (isStrokesStored())
            buf.append(" C");
        buf.append(']');
        return buf.toString();
    }

    public final String getIdString() {
        StringBuffer buf = new StringBuffer();
        buf.append("0x");
        String word = Integer.toHexString((int) (rid >> 32));
        // Pads each 32-bit half to 8 hex digits, e.g. rid 0x100 gives "0x00000000:00000100".
        buf.append("00000000".substring(word.length()));
        buf.append(word);
        buf.append(':');
        word = Integer.toHexString((int) (rid));
        buf.append("00000000".substring(word.length()));
        buf.append(word);
        return buf.toString();
    }
}
