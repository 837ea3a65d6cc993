package com.belravan.storage;

import com.belravan.afp.PageInstance;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import com.belravan.hardware.StorageNative;

/**
 * The <code>StrokeStorage</code> class provides a number of convenience methods to obtain information about
 * one or more strokes on a given <code>PageInstance</code>.
 *
 */
public class StrokeStorage 
{
    /** Private reference to the <code>PageInstance</code> object passed in at the constructor */
    private PageInstance page;

    
    /**
     * Public constructor that takes a <code>PageInstance</code>.
     * 
     * @param page <code>PageInstance</code> whose strokes are to be obtained.
     */
    public StrokeStorage(PageInstance page) {
        this.page = page;
    }

    /**
     * Returns the stroke with the given id on the given page instance
     * 
     * @return Stroke object or null if no such
     * stroke exists
     */

    public static Stroke getStroke(PageInstance page, long index) {
        int vertexArray[];

        // The native size is the length of the int vertex array. A size of 0 means no stroke, and
        // null is returned.
        int size = StorageNative.getStrokeSize0(index, page.getPageAddress());
        
        // Check if the return is valid. If not, return too
        if (size == 0) {
            return null;
        }
        
        // The array is sized from the first native call and then filled by the second one.
        vertexArray = new int[size];
        StorageNative.getStroke0(index, page.getPageAddress(), vertexArray);
        Stroke ret = new Stroke();
        ret.setVertexArray(vertexArray);
        return ret;
    }
    
    public Stroke getStroke(long index) {
        return getStroke(page, index);
    }
    
    public Rectangle getStrokeBoundingBox(long index) {
        // The two-int array is filled natively. When the native call reports false, null is
        // returned and no Rectangle is built.
        int vertexArray[] = new int[2];

        boolean valid = StorageNative.getStrokeBB0(index, page.getPageAddress(), vertexArray);

        // No Stroke found
        if (!valid) {
            return null;
        }
        Rectangle ret = new Rectangle();
        ret.setVertexArray(vertexArray);
        return ret;    
    }
    
    /**
     * Returns stroke id for the previous stroke given a id
     * for a specific stroke
     */
    public long getPreviousStroke(long index) {
        return StorageNative.getPreviousStroke0(index, page.getPageAddress());
    }
    
    /**
     * Returns stroke id for the next stroke given a id
     * for a specific stroke
     */
    public long getNextStroke(long index) {
        return StorageNative.getNextStroke0(index, page.getPageAddress());
    }
    
    /**
     * Returns the last stroke id on this storage's page.
     */
    public long getLastStroke() {
        return StorageNative.getLastStroke0(page.getPageAddress());
    }

    public Point getLastCoord() {
        // x is packed in the low 16 bits and y in the high 16, both unsigned. For example,
        // 0x00C80064 gives x 100, y 200. The page is not consulted.
        int ret = StorageNative.getLastCoord0();
        int x = (ret  & 0xffff);
        int y = ((ret >> 16) & 0xffff);
        return new Point(x,y);
    }
}
