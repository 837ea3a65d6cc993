/*
 * Draws a rectangle model element; a crop area is outlined with a dashed line, left unfilled and
 * captioned "Crop Region", while any other rectangle is filled and outlined solid within its
 * bounds.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IRectangleShape;
import com.belravan.papertool.model.internal.QPaperElement;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class Rect extends AbstractShape {

	public Rect(IRectangleShape modelElement) {
		super(modelElement);
	}

	@Override
	public void doFillShape(Graphics graphics) {
		// A crop area is not filled
		if (QPaperElement.isCropArea(getModel())) return;
		
		graphics.fillRectangle(getBounds());
	}
		
	@Override
	public void doOutlineShape(Graphics graphics) {
		// As in Polyline, only width and height grow, so the clip extends one pixel right and
		// down.
		Rectangle clip = graphics.getClip(new Rectangle());
		// Enlarge the clip by one pixel in each direction.
		clip.width++;
		clip.height++;
		graphics.setClip(clip);
		
		graphics.setLineStyle(QPaperElement.isCropArea(getModel()) ? SWT.LINE_DASH : SWT.LINE_SOLID);
			
		graphics.drawRectangle(getBounds());
	}

	@Override
	public String getCaption() {
		if (QPaperElement.isCropArea(getModel())) {
			return "Crop Region";
		}
		return super.getCaption();
	}
}
