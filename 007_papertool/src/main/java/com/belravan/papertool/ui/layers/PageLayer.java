/*
 * Paints the background paper: the layer's whole bounds are filled gray, then a white page
 * rectangle with a black border is drawn, sized from the stored page dimension. The dimension
 * starts as the default page size and is replaced through the setters or when a template-change or
 * resize property event arrives through handleEvent. It is converted from model units to pixels
 * with PixelConverter each time it is read, and the preferred size adds a fixed margin around the
 * page.
 */
package com.belravan.papertool.ui.layers;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.units.PixelConverter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/*
 *  The "Paper" that is drawn in the background of the diagram
 */
public class PageLayer extends FreeformLayer implements IListener<PropertyChangeEvent> {
	
	/**
	 * Added on each side in getPreferredSize: a 600×800 pixel page prefers 700×900.
	 */
	private static final int MARGIN_IN_PIXELS = 50;
	
	private Color backgroundColor;
	private Color paperAreaColor;
	private Color borderColor;
	
	private Dimension dim;
	
	public PageLayer() {
		dim = new Dimension(PageDimensions.DEFAULT.getWidth(), PageDimensions.DEFAULT.getHeight());
		
		setVisible(true);
        initColors();
	}
	
	public void setPageDimensions(Dimension dim) {
		this.dim = dim;
	}
	
	public void setPageDimensionsFromTemplate(IPageTemplate template) {
		// A null template leaves the current dimension unchanged.
		if (null != template) {
			setPageDimensions(template.getSizeWithMargins());
		}
	}
	
	
	private void initColors() {
		backgroundColor = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		paperAreaColor = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		borderColor = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	}

	public void paintFigure(Graphics graphics) {
		graphics.setBackgroundColor(backgroundColor);
		graphics.fillRectangle(getBounds());
		
		// Clipping to the layer bounds keeps the page fill and border from painting outside this
		// layer.
		graphics.setClip(getBounds());
		
		graphics.setBackgroundColor(paperAreaColor);
		
		Rectangle r = getPageBounds();
		graphics.fillRectangle(r);
		
		graphics.setForegroundColor(borderColor);
		graphics.drawRectangle(r);
	}
	
	/**
	 *  Corner at which the page is placed; currently always the origin
	 */
	private Point upperRightCornerOfCenteredPage(Rectangle bounds, Dimension pageSize) {
		return new Point(0, 0);
	}
	
	public double getScale() {
		return 0.0;
	}
	
	public void setScale(double scale) {
		System.err.println("SCALE " + scale);
	}
	
	public Dimension getPageDimensionsInPixels() {
		return PixelConverter.auToPixels(dim);
	}
	
	public Rectangle getPageBounds() {
		// Requires the layer to be added to a parent first, since getParent() is dereferenced
		// here.
		Rectangle bounds = getParent().getClientArea();
		return new Rectangle( upperRightCornerOfCenteredPage(bounds, getPageDimensionsInPixels()), 
				getPageDimensionsInPixels());
	}
	
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = getPageDimensionsInPixels();
		return new Dimension(d.width + MARGIN_IN_PIXELS * 2, d.height + MARGIN_IN_PIXELS * 2);
	}

	/**
	 * Handle updates from the template here
	 */
	@Override
	public void handleEvent(PropertyChangeEvent event) {
		// The template-change event carries a CurrentPageTemplate as its source, whose current
		// template is used; the resize event carries the template itself. Any other property is
		// ignored.
		if (event.getPropertyName() == "com.belravan.papertool.template.changed") {
			CurrentPageTemplate ct = (CurrentPageTemplate) event.getSource();
			IPageTemplate template = ct.getCurrent();
			setPageDimensionsFromTemplate(template);
		}
		else if (event.getPropertyName() == "afp.pagetemplate.resize" ) {
			IPageTemplate template = (IPageTemplate) event.getSource();
			setPageDimensionsFromTemplate(template);
		}
	}
}
