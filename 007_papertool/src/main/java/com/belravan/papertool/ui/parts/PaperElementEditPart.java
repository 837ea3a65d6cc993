/*
 * Bridges one paper element of the model to a Draw2d figure in a GEF graphical viewer and keeps
 * that figure in step with the model. createFigure picks a figure class by the model's type, and
 * activate and deactivate add and remove this part as a property listener on the model. Each
 * property change ends in refreshVisuals, which moves and resizes the figure from the model's
 * location and size, sets its layout constraint in the parent, copies image or text data, and
 * repaints. Image figures get this part as their viewport provider.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IEllipseShape;
import com.belravan.papertool.model.IGraphicsBox;
import com.belravan.papertool.model.IGraphicsClearPattern;
import com.belravan.papertool.model.IGraphicsDrawingArea;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IGraphicsText;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.IRectangleShape;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.units.PixelConverter;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.widgets.Display;

public class PaperElementEditPart 
		extends AbstractGraphicalEditPart
		implements IListener<PropertyChangeEvent>, IViewPortProvider
{	
	
	/**
	 * The isActive guard keeps the listener from being added twice if activate is called again;
	 * deactivate removes it under the mirror guard.
	 */
	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((IPropertyChangeObservable) getModel()).addPropertyListener(this);
		}
	}
	
	
	@Override
	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {
		IFigure figure = createFigureForModel();
		figure.setOpaque(false);
		figure.setForegroundColor(ColorConstants.red);
		return figure;
	}
	
	/**
	 * Checks run in this order and the first matching interface wins, which matters for a model
	 * that implements more than one; a model matching none makes createFigure throw
	 * IllegalArgumentException.
	 */
	private IFigure createFigureForModel() {
		if (getModel() instanceof IRectangleShape) {
			return new Rect((IRectangleShape) getModel());
		}
		if (getModel() instanceof IPolylineShape) {
			return new Polyline((IPolylineShape) getModel());
		}
		if (getModel() instanceof IEllipseShape) {
			return new EllipseShape((IEllipseShape) getModel());
		}
		if (getModel() instanceof IGraphicsImage) {
			// Only the image figure is told to ask this part for the visible viewport area.
			Image image = new Image((IGraphicsImage) getModel());
			image.setViewPortProvider(this);
			return image;
		}
		if (getModel() instanceof IGraphicsDrawingArea) {
			return new DrawingArea((IGraphicsDrawingArea) getModel());
		}
		if (getModel() instanceof IGraphicsText) {
			return new Text((IGraphicsText) getModel());
		}
		if (getModel() instanceof IGraphicsClearPattern) {
			return new ClearPattern((IGraphicsClearPattern) getModel());
		}
		if (getModel() instanceof IGraphicsBox) {
			return new Box((IGraphicsBox) getModel());
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((IPropertyChangeObservable) getModel()).removePropertyListener(this);
		}
	}
	
	public IPaperElement getCastedModel() {
		return (IPaperElement) getModel();
	}
	
	public void handleEvent(final PropertyChangeEvent evt) {
		// Events from a non-UI thread are passed on to the UI thread.
		if (Display.getCurrent() == null) {
			// The event is captured by the runnable and handled later on the display's own thread.
			getViewer().getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					refreshVisuals(evt);
				}
			});
		} else {
			refreshVisuals(evt);			
		}
	}
	
	@Override 
	protected void refreshVisuals() {		
		// Passing null sends GEF's own refreshes down the same path as model events.
		refreshVisuals(null);
	}
	
	protected void refreshVisuals(PropertyChangeEvent evt) {
		// Assumes every figure made by createFigureForModel is an AbstractShape; any other figure
		// would throw ClassCastException here.
		AbstractShape fig = (AbstractShape) getFigure();

		fig.setBounds(new Rectangle(
				PixelConverter.auToPixels(getCastedModel().getLocation()),
				PixelConverter.auToPixels(getCastedModel().getSize())));
		
		if (fig instanceof Polyline) {
			super.activateEditPolicies();
		}
		
		// If the shape is very small and the selection handles are big,
		// the selection rectangle would show a thick line instead of corners,
		// so very small shapes get extra room for the selection rectangle.
		Rectangle r = fig.getBounds().getCopy();
		int xPadding = 6 - r.width;
		int yPadding = 6 - r.height;
		// Padding is added only when both sides are 6 pixels or less: a 4 by 3 shape gives
		// paddings 2 and 3, so its constraint grows by 6 on each side to 16 by 15, while a 10 by 3
		// shape gives -4 and keeps its bounds. The expansion works on a copy, so the figure's own
		// bounds stay as set above.
		if (xPadding >= 0 && yPadding >= 0) {
			r.expand(6, 6);
		}
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, fig, r);
		
		// Images reload their data from the model; text figures get text, height and font name
		// copied over, since Text paints from its own fields.
		if (fig instanceof Image) {
			((Image) fig).updateFromModel();
		} else if (fig instanceof Text) {
			Text text = (Text) fig;
			IGraphicsText model = (IGraphicsText) getCastedModel();
			text.setText(model.getText());
			text.setTextHeight(model.getTextHeight());
			text.setTextFont(model.getFontName());
		}
		
		fig.repaint();
	}

	
	/** {@inheritDoc} */
	public Rectangle getViewPort(IFigure figure) {
		// Returns a copy of the canvas viewport bounds; if the viewer lookup, its control or the
		// FigureCanvas cast fails, any exception falls back to a copy of the given figure's
		// bounds.
		try {
			EditPartViewer viewer = getRoot().getViewer();
			return ((FigureCanvas)viewer.getControl()).getViewport().getBounds().getCopy();
		} catch (Exception e) {
			return figure.getBounds().getCopy(); 
		}		
	}

}
