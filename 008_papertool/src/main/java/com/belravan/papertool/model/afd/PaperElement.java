package com.belravan.papertool.model.afd;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.model.IChild;
import com.belravan.papertool.model.IParent;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Base class of all elements on the paper.
 *
 */
@SuppressWarnings("serial")
public abstract class PaperElement extends AfpObject implements IChild<IParent> {
	
	long id;

	public PaperElement(long id) {
		// createHandle runs here, before any subclass constructor body, so overrides must not rely
		// on subclass fields; the id is already set.
		this.id = id;
		this.handle = createHandle();
		}
	
	public long getId() {
		return id;
		}
	
	public void setSize(Dimension size) {
		setSize(size.width, size.height);
		}
	
	final public void setLocation(Point location) {
		// A PrecisionPoint keeps its fractional coordinates; a plain Point passes its ints.
		if (location instanceof PrecisionPoint) {
			setLocation(((PrecisionPoint)location).preciseX, ((PrecisionPoint)location).preciseY);
			} else {
			setLocation(location.x, location.y);
			}
		}
	
	abstract protected void setSize(double width, double height);
	abstract protected void setLocation(double x, double y);
	
	/**
	 * Returns a handle to the newly allocated native element.
	 */
	abstract protected AFP_DOCUMENT.HANDLE createHandle();
	
	/**
	 * Convenience method to find ancestor of specific type
	 * @param clazz
	 * @return ancestor of specified type, or null if none found.
	 */
	public IParent getAncestorOfType(@SuppressWarnings("rawtypes") Class clazz) {
		return AfpChildObject.getAncestorOfType(this, clazz);
		}

	public int constrain(int value) {
		// Clamps into 0..65536, e.g. -5 gives 0 and 70000 gives 65536.
		return Math.max(0, Math.min(65536, value));
		}
	
	abstract public Point getLocation();
	abstract public Dimension getSize();
	
	@Override
	public String toString() {
		// A disposed element is printed without touching native state.
		return (isDisposed()) ? "Disposed" : getId() + ": " + getLocation() + ", " + getSize();
		}
	}
