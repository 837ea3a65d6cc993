package com.belravan.hardware;

import com.belravan.geom.Shape;

/**
 * Thin Native wrapper around IPenlet
 * 
 * 
 */
public class PenletNative
{

    /**
     * Adds a dynamic area to the ipenlet
     * 
     * @param ipenlet
     *            the penlet to add the dynamic area to
     * @param penletdata
     *            the penlet data
     * @param shape
     *            the shape of the dynamic area
     * @param callEnter
     * @return the id of the dynamic area
     */

    public static native long addArea0(long ipenlet, long penletdata,
            Shape shape, boolean callEnter);

    /**
     * Returns a long area id, as addArea0 does; that id is what removeArea0, getCell0 and
     * paintCell0 take.
     */
    public static native long addGrid0(long ipenlet, long penletdata,
            int nbrColumns, int nbrRows, Shape boundingBox);

    public static native boolean removeArea0(long ipenlet, long areaId);

    public static native boolean isOverlappingExistingArea0(long ipenlet,
            Shape area);

    public static native int getAreaSize0(long ipenlet, long areaId);

    /**
     * Size lstXY from getAreaSize0 for the same area id before this call.
     */
    public static native int getArea0(long ipenlet, long areaId, int[] lstXY);

    /**
     * Fills the caller's bb array; check the boolean before using its contents.
     */
    public static native boolean getAreaBB0(long ipenlet, long areaId, int[] bb);

    /**
     * Returns the state of cell on grid identified by Id identified by 'col'
     * and 'row'
     * 
     * @param ipenlet
     * @param id
     * @param col
     * @param row
     * @return true if the paint cell is set
     */
    public static native boolean getCell0(long ipenlet, long id, int col,
            int row);

    /**
     * Set the cell identified by 'x' and 'y' to 'paint'
     * 
     * @param ipenlet
     * @param areaId
     * @param x
     * @param y
     * @param paint
     */
    public static native void paintCell0(long ipenlet, long areaId, int x, int y, boolean paint);

    public static native long getNextAreaId0(int ids, int type, long currentAreaId, long callersObject);
    
    /**
     * Takes an int penlet id rather than the long ipenlet that the other calls use.
     */
    public static native void removeAllAreas0(int penletid, long penletData);
}
