/*
 * Represents an open area shape with a single vertex, created at (0, 0), that has no extent.
 */
package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

import org.eclipse.draw2d.geometry.Dimension;

@SuppressWarnings("serial")
public class PointShape extends Polygon { 

	public PointShape() {
		
		}
	
	public PointShape(AreaCollection parent) {
		super(parent);

		}

	public PointShape(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
		super(parent, handle, id);
		}
	
	public PointShape(long id) {
		super(id);
		}
		
	/**
	 * Resizing is ignored, so getSize stays 0 by 0 whatever size is requested.
	 */
	@Override
	public void doSetSize(int width, int height) {
		
		}

	@Override
	public Dimension getSize() {
		return new Dimension(0, 0);
		}

	@Override
	protected AFP_DOCUMENT.SHAPE createHandle() {
		return getNative().shpCreatePoint(0, 0);		
		}

	@Override
	protected AFP_DOCUMENT.SHAPE createHandle(int numVertices) {
		// The count is ignored; a point always has exactly one vertex.
		return createHandle();
		}

	@Override
	public Shape getCopy() {
		// The copy is built with its own new handle before copyInto is applied to it.
		PointShape copy = new PointShape();
		copyInto(copy);
		return copy;
		}
	
	@Override
	public boolean isClosed() {
		return false;
		}
	}
