/*
 * Represents an open area shape with exactly two vertices, whose size is the offset of the second
 * vertex, index 1, from the position given by getX and getY.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.sun.jna.ptr.ShortByReference;

import org.eclipse.draw2d.geometry.Dimension;

@SuppressWarnings("serial")
public class LineSegment extends Polygon { 

	public LineSegment() {

		}
	
	public LineSegment(AreaCollection parent) {
		super(parent);

		}

	public LineSegment(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
		super(parent, handle, id);
		}
	
	public LineSegment(long id) {
		super(id);
		}
	
	/**
	 * Returns a handle to the newly allocated area shape.
	 */
	@Override
	protected AFP_DOCUMENT.SHAPE createHandle() {
		return getNative().shpCreateLineSegment(0, 0, 800, 500);
		}

	@Override
	protected AFP_DOCUMENT.SHAPE createHandle(int numVertices) {
		// The requested vertex count is ignored because a segment always has two vertices,
		// matching getNbrOfVertices.
		return createHandle();
		}
	
	public int getNbrOfVertices() {
		return 2;
		}
	
	@Override
	public Shape getCopy() {
		LineSegment copy = new LineSegment();
		copyInto(copy);
		return copy;
		}

	/* Moves the second vertex so the segment spans the given size. */
	@Override
	public void doSetSize(int width, int height) {

		// For example, with getX() 10 and getY() 20, doSetSize(30, 40) puts vertex 1 at (40, 60).
		getNative().shpSetXY(getNativePointer(), 1, getX() + width, getY() + height);
		
		}

	@Override
	public boolean isClosed() {
		return false;
		}
	
	@Override
	public Dimension getSize() {
		int x = getX();
		int y = getY();

		ShortByReference ptX = new ShortByReference();
		ShortByReference ptY = new ShortByReference();

		getNative().shpGetXY(getNativePointer(), 1, ptX, ptY);

		// Vertex 1 comes back as shorts and the position is subtracted, so (40, 60) minus (10, 20)
		// gives 30 by 40; the size is negative when vertex 1 lies left of or above the position.
		return new Dimension(ptX.getValue() - x, ptY.getValue() - y);
		}
	
	}
