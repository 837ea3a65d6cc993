package com.belravan.papertool.ui.rotate;

/** An IRotatableEditPart specifies whether or not its associated Figure should be rotated when rotate handles are
 * dragged for the figure.
 */
public interface IRotatableEditPart {
	public boolean isRotatable();
}
