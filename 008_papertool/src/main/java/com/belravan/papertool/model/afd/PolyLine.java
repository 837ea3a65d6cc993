package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;

@SuppressWarnings("serial")
public class PolyLine extends Polygon { 

	public PolyLine() {

		}

	public PolyLine(AreaCollection parent) {

		super(parent);

		}

	public PolyLine(AreaCollection parent, AFP_DOCUMENT.SHAPE handle, long id) {
		super(parent, handle, id);
		}
	
	public PolyLine(long id) {
		super(id);
		}

	/**
	 * Returns a handle to the newly allocated area shape.
	 */
	@Override
	protected AFP_DOCUMENT.SHAPE createHandle() {
		// Without a count the polyline starts with zero vertices.
		return getNative().shpCreatePolyline(0);
	}

	/**
	 * Returns a handle to the newly allocated area shape.
	 */
	@Override
	protected AFP_DOCUMENT.SHAPE createHandle(int numVertices) {
		return getNative().shpCreatePolyline(numVertices);
	}

	@Override
	public Shape getCopy() {
		PolyLine copy = new PolyLine();
		copyInto(copy);
		return copy;

	}

	@Override
	public boolean isClosed() {
		return false;
		}
	}
