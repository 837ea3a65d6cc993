package com.belravan.papertool.model;

/**
 * Superclass for different types of shapes
 */
public interface IShape extends IPaperElement  {
    
    /*
     * Constants that define intersection of shapes
     */
    int NO_INTERSECTION = 0;
    /**
     * Values returned by intersect(). They compare bounding rectangles, so CONTAINS or CLIP can be
     * reported for shapes whose outlines do not actually overlap.
     */
    int CONTAINED_BY = 1;
    int CONTAINS = 2;
    int CLIP = 3;


    /**
     *
     * Get the shape id of this IShape, which allows an IShape to be uniquely
     * identified by a tuple of imageNum, PageAddress, and transId. If the
     * shape's dup ID is 0, its specific ID is UNKNOWN_ID.
     *
     * @return the AreaID of this IShape, containing the imageNum, PageAddress,
     *         and dupId
     */
    AreaID getAreaID();

    /**
     * Determine whether this shape intersects with another shape. Each shape
     * is approximated by a bounding rectangle for comparison purposes
     *
     * @param otherShape the other shape
     * @return the kind of intersection (i.e. NO_INTERSECTION, CONTAINED_BY,
     * CONTAINS or CLIP) for this shape
     */
    int intersect(IShape otherShape);

}
