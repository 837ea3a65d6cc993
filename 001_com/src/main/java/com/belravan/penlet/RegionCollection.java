package com.belravan.penlet;

import com.belravan.afp.PageInstance;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.geom.ShapeFactory;
import com.belravan.hardware.PenletNative;

/**
 * Binds one page instance to one penlet instance id. Regions are stamped with that id before every
 * native call, so each penlet sees only its own regions.
 */
public final class RegionCollection {
    /**
     * Returned by the native lookup when no matching region exists.
     */
    static final long INVALID_ID = 0;
    
    final PageInstance pageInstance;
    final int instanceId;
    
    RegionCollection(PageInstance pageInstance, PenletContext context) {
        this.pageInstance = pageInstance;
        this.instanceId = context.instanceId;
    }

    RegionCollection(PageInstance pageInstance, int instanceId) {
        this.pageInstance = pageInstance;
        this.instanceId = instanceId;
    }

    /**
     * Add a region of the specified shape to the page instance.
     * Strokes captured in the region are persistently recorded if the
     * provided region has its storeStrokes flag set.
     *
     * @param shape is a Shape object describing the region to be added
     * @param region describes this region's properties
     */
    public Region addRegion(Shape shape, Region region) {
        // The region's own store-strokes bit decides storage here.
        return addRegion(shape, region, region.isStrokesStored());
    }

    /**
     * Add a region of the specified shape to the page instance.
     * Strokes captured in the region will be/will not be persistently
     * recorded if storeStrokes is true/false
     *
     * @param shape is a Shape object describing the region to be added
     * @param region describes this region's encoded properties
     * @param storeStrokes if true, strokes captured in this region are persistently recorded
     */
    public Region addRegion(Shape shape, Region region, boolean storeStrokes) {
        // Mutates the caller's Region: the instance bits are overwritten, then the whole id is
        // replaced by the native result. The same object is returned.
        region.setInstance(instanceId);
        long regionId = PenletNative.addArea0(region.getId(),
                pageInstance.getPageAddress(), shape, storeStrokes);
        region.setId(regionId);
        return region;
    }

    /**
     * Add a bitmap region of the specified shape to the page instance.
     *
     * @param shape is a Shape object describing the region to be added
     * @param region describes this region's encoded properties
     * @param cellWidth is the width of each cell in the grid
     * @param cellHeight is the height of each cell in the grid
     */
    public Region addBitmapRegion(Shape shape, Region region, int cellWidth, int cellHeight) {
        region.setInstance(instanceId);
        // The bitmap flag must be in the id sent to native; the cell methods below reject regions
        // without it.
        region.setBitmapRegion(true);
        long rid = PenletNative.addGrid0(region.getId(),
                pageInstance.getPageAddress(),
                cellWidth, cellHeight, shape);
        region.setId(rid);
        return region;
    }

    /**
     * Set the state of a cell in a bitmap region contained in the provided page instance.
     *
     * @param region is the encoded grid id
     * @param cellX is the horizontal index of the cell
     * @param cellY is the vertical index of the cell
     * @param paint the new state of the cell
     */
    public void setBitmapRegionCellState(Region region, int cellX, int cellY, boolean paint) {
        // check if this grid belongs to the same penlet
        if (region.getInstance() == instanceId && region.isBitmapRegion()) {
            // Only regions carrying this collection's instance and the bitmap flag reach native
            // code; all others throw IllegalArgumentException.
            PenletNative.paintCell0(region.getId(), pageInstance.getPageAddress(),
                    cellX, cellY, paint);
        } else {
            if (region.getInstance() == instanceId) {
                throw new IllegalArgumentException(
                        "grid instance id is invalid: instancedId=" + instanceId + ", region.getInstance()=" + region.getInstance());
            } else {
                throw new IllegalArgumentException("AreaId not grid: rid=" + region.getId());
            }
        }
    }

    /**
     * Determine if a cell in a bitmap region contained in the provided page instance is painted.
     * 
     * @param region An encoded grid id
     * @param cellX is the horizontal index of the cell
     * @param cellY is the vertical index of the cell
     * 
     * @return True if cell at (cellX, cellY) is painted, and False otherwise.
     */
    public boolean getBitmapRegionCellState(Region region, int cellX, int cellY) {
        // check if this grid belongs to the same penlet
        if (region.getInstance() == instanceId && region.isBitmapRegion()) {
            return PenletNative.getCell0(region.getId(), pageInstance.getPageAddress(),
                    cellX, cellY);
        } else {
            throw new IllegalArgumentException("Not a bitmap region or invalid id");
        }
    }

    /**
     * Remove an existing region specified by its encoded id from the provided
     * page instance
     *
     * @param region An encoded region id
     */
    public boolean removeRegion(Region region) {
        // do not modify the original region, because it may be used elsewhere.
        region = new Region(region.getId());
        // Stamping the copy with this instance scopes the native call to this penlet, whatever
        // instance the caller's region carries.
        region.setInstance(instanceId);
        return PenletNative.removeArea0(region.getId(), pageInstance.getPageAddress());
    }

    /**
     * Removes all existing regions created by penlet from the specified page
     * instance
     */
    public void removeAllRegions() {
        // Removes by instance id, so regions of other penlets on the page stay.
        PenletNative.removeAllAreas0(instanceId, pageInstance.getPageAddress());
    }

    /**
     * Get the shape of an area
     *
     * @param region An encoded region id
     */
    public Shape getShape(Region region) {
        // do not modify the original region, because it may be used elsewhere.
        region = new Region(region.getId());
        region.setInstance(instanceId);
        // The size query comes first so the vertex array can be allocated. A size of zero or less
        // means no such area, and null is returned.
        int shapesize = PenletNative.getAreaSize0(region.getId(),
                pageInstance.getPageAddress());
        if (shapesize > 0) {
            int[] shapevertices = new int[shapesize];
            int shapeType = PenletNative.getArea0(region.getId(),
                    pageInstance.getPageAddress(), shapevertices);
            Shape gotShape = ShapeFactory.getInstance(shapeType, shapevertices);
            return gotShape;
        }
        return null;
    }

    /**
     * Get the bounding box of an area
     *
     * @param region An encoded region id
     */
    public Rectangle getBoundingBox(Region region) {
        // do not modify the original region, because it may be used elsewhere.
        region = new Region(region.getId());
        region.setInstance(instanceId);
        int[] shapevertices = new int[2];
        // Returns null when native reports no bounding box.
        if (PenletNative.getAreaBB0(region.getId(), pageInstance.getPageAddress(), shapevertices)) {
            return (Rectangle) ShapeFactory.getInstance(2, shapevertices);
        }
        return null;
    }

    /** Test if this shape overlaps any existing regions */
    public boolean isOverlappingExistingRegion(Shape shape) {
        // Alias kept alongside the area-named method; both make the same native call.
        return isOverlappingExistingArea(shape);
    }

    /** Test if this shape overlaps any existing areas */
    public boolean isOverlappingExistingArea(Shape shape) {
        return PenletNative.isOverlappingExistingArea0(pageInstance.getPageAddress(), shape);
    }

    /**
     * Given an area id, returns the first region in the RegionCollection of this area
     * */
    public Region getFirstRegion(int areaId) {
        long id = PenletNative.getNextAreaId0(areaId, instanceId, pageInstance.getPageAddress(), 0);
        // Null means this penlet has no region with that area id on the page.
        if (id == INVALID_ID) {
            return null;
        } else {
            return new Region(id);
        }
    }
}
