/*
 * Lets the user draw a polyline on a page with left clicks and turns it into a page element
 * through a create command. mouseDown starts drawing on the first click and appends snapped
 * vertices on later ones. It calls finish when a click lands near the previous vertex, when the
 * vertex limit is reached, or on double-click, and any other button cancels. mouseMove redraws a
 * rubber-band segment from the last vertex to the cursor. The handlers share the state field, the
 * lines and feedback polylines and lastPoint, and activate resets all of them.
 */
package com.belravan.papertool.ui.tools;

import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.internal.QPolylineShape;
import com.belravan.papertool.ui.commands.PaperElementCreateCommand;
import com.belravan.papertool.ui.parts.PageEditPart;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.tools.TargetingTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class PolygonTool extends TargetingTool {
	public static enum EmplToolStates {
		ON_DRAW, OFF_DRAW;
	}

	// squared distance under which a click closes the polyline
	private static final int DISTANCE2_THRESHOLD = 82;

	/**
	 * OFF_DRAW until a left click on a page starts a polyline, ON_DRAW while vertices are being
	 * collected; every handler branches on it.
	 */
	private EmplToolStates state = EmplToolStates.OFF_DRAW;
	private Polyline lines = new Polyline();
	private Polyline feedback = new Polyline();
	/**
	 * Last placed vertex, in the coordinates of lines; it anchors the rubber band and the
	 * close-by-click test.
	 */
	private Point lastPoint;

	private boolean closed;
	/**
	 * Compared as 2 * maxVertices because toIntArray holds an x and a y for each point: with 128,
	 * the 128th point gives 256 ints and ends drawing.
	 */
	private int maxVertices = 128;
	/**
	 * finish commits nothing while the polyline has this many points or fewer, so with the default
	 * of 1 a lone starting point creates no shape.
	 */
	private int minVertices = 1;
	private SnapToHelper snapToHelper;

	public PolygonTool() {
		// dashed feedback
		feedback.setLineStyle(SWT.LINE_DASH);
	}

	protected String getCommandName() {
		return "PolygonModel";
	}

	@Override
	public void activate() {
		lines = new Polyline();
		feedback = new Polyline();
		lastPoint = null;
		state = EmplToolStates.OFF_DRAW;
		super.activate();
	}

	@Override
	public void deactivate() {
		if (state == EmplToolStates.ON_DRAW) {
			removeFeedback(lines);
			removeFeedback(feedback);
		}
		super.deactivate();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e, EditPartViewer viewer) {
		super.mouseDoubleClick(e, viewer);
		// When the clicks of the double-click have already ended drawing in mouseDown, lines is a
		// new empty polyline, so this finish returns at its point-count check.
		finish(viewer);
	}

	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer) {
		super.mouseDown(e, viewer);
		// The snap helper is taken from whichever edit part is targeted at each press.
		if (getTargetEditPart() != null)
			snapToHelper = getTargetEditPart().getAdapter(SnapToHelper.class);
		if (e.button == 1) {
			if (viewer.getContents() instanceof PageEditPart) {
				// on?
				if (state == EmplToolStates.ON_DRAW) {
					// The new snapped point is compared with the previous vertex by squared
					// distance: a click 9 px away gives 81, which is under 82 and finishes the
					// shape, while 10 px gives 100 and adds a vertex.
					Point last = lastPoint;
					lastPoint = snap(new PrecisionPoint(getLocation().x, getLocation().y));
					lines.translateToRelative(lastPoint);
					// double-click?
					if (lastPoint.getDistance2(last) < DISTANCE2_THRESHOLD) {
						finish(viewer);
					} else {
						// build
						lines.addPoint(lastPoint);
						// maximum vertices?
						if (lines.getPoints().toIntArray().length >= 2 * maxVertices) {
							// done
							finish(viewer);
						}
					}
				} else {
					// begin drawing mode
					addFeedback(lines);
					// The first vertex uses the raw location without snapping.
					lastPoint = getLocation().getCopy();
					lines.translateToRelative(lastPoint);

					lines.addPoint(lastPoint);
					state = EmplToolStates.ON_DRAW;
				}
			}
		} else {
			// disable presently active mode
			if (state == EmplToolStates.ON_DRAW) {
				// Cancelling drops every collected point without creating anything.
				state = EmplToolStates.OFF_DRAW;
				removeFeedback(lines);
				lines = new Polyline();
				removeFeedback(feedback);
			}
		}
	}

	/**
	 * Commits the drawing. The points are shifted by the viewport's client-area origin, made
	 * relative to the page figure and converted from pixels to AU on a new QPolylineShape. The
	 * shape's location and size then become the command's bounds. With too few points it returns
	 * before handleFinished and deactivate, leaving the tool active.
	 */
	private void finish(EditPartViewer viewer) {
		// enough points?
		if (lines.getPoints().size() <= minVertices) {
			return;
		}
		if (viewer.getContents() instanceof PageEditPart) {
			PageEditPart figureParent = (PageEditPart) viewer.getContents();
			IPage modelParent = (IPage) viewer.getContents().getModel();
			// do we have an active polyline?
			if (state == EmplToolStates.ON_DRAW) {
				// disable active mode
				state = EmplToolStates.OFF_DRAW;
				removeFeedback(lines);
				QPolylineShape polyline = new QPolylineShape();
				// use pixels
				// as absolute screen position
				PointList vertices = lines.getPoints();
				Point abs = ((FigureCanvas) viewer.getControl()).getViewport().getClientArea().getLocation();
				vertices.translate(-abs.x, -abs.y);
				figureParent.getFigure().translateToRelative(vertices);
				polyline.setVertices(PixelConverter.pixelsToAU((QPolylineShape.toPoints(vertices
						.toIntArray()))));
				PaperElementCreateCommand cmd = new PaperElementCreateCommand(polyline, modelParent,
						new Rectangle(polyline.getLocation(), polyline.getSize()));
				// The closed flag, set through applyProperty, reaches the command as an extra
				// property.
				cmd.setExtraProperty("polyline.closed", isClosed());
				executeCommand(cmd);
				// clear
				lines = new Polyline();
				removeFeedback(feedback);
				select(polyline);
			}
		}
		handleFinished();
		deactivate();
	}

	/**
	 * Reads tool properties: a null value keeps the current setting, and other keys are ignored.
	 */
	protected void applyProperty(Object key, Object value) {
		if (key == "polyline.closed") {
			if (value != null)
				closed = ((Boolean) value).booleanValue();
		} else if (key == "polyline.max.vertices") {
			if (value != null)
				maxVertices = ((Integer) value).intValue();
		} else if (key == IPolylineShape.MIN_VERTICES) {
			if (value != null)
				minVertices = ((Integer) value).intValue();
		}
	}

	private boolean isClosed() {
		return closed;
	}

	private void select(QPolylineShape polyline) {
		// Selects the new shape only if the registry already maps the model to an edit part,
		// flushing the viewer first.
		Object shapeEditPart = getCurrentViewer().getEditPartRegistry().get(polyline);
		if (shapeEditPart instanceof EditPart) {
			getCurrentViewer().flush();
			getCurrentViewer().select((EditPart) shapeEditPart);
		}
	}

	@Override
	public void mouseMove(MouseEvent e, EditPartViewer viewer) {
		super.mouseMove(e, viewer);
		if (state == EmplToolStates.ON_DRAW) {
			try {
				// Clears the previous rubber band before rebuilding it; an exception from this
				// removal is ignored so the redraw still happens.
				removeFeedback(feedback);
			} catch (Exception ex) {
			}
			feedback.removeAllPoints();
			feedback.addPoint(lastPoint);
			Point p = snap(new PrecisionPoint(getLocation().x, getLocation().y));
			lines.translateToRelative(p);
			feedback.addPoint(p);
			addFeedback(feedback);
		}
	}

	/**
	 * Holding Alt, or having no snap helper, keeps the exact point; otherwise the point is snapped
	 * on both axes into a new PrecisionPoint using the current target request.
	 */
	private PrecisionPoint snap(PrecisionPoint location) {
		// fine-grain?
		if (getCurrentInput().isAltKeyDown() || snapToHelper == null)
			return location;
		PrecisionPoint dest = new PrecisionPoint();
		snapToHelper.snapPoint(getTargetRequest(), SnapToHelper.HORIZONTAL | SnapToHelper.VERTICAL, location, dest);
		return dest;
	}
}
