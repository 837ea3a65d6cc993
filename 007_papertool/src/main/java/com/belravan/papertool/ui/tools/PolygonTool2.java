/*
 * Lets the user place a polyline on a page with left clicks and creates it as a page element.
 * mouseDown starts drawing on the first click and appends vertices on later ones. It finishes when
 * a click falls near the previous vertex, when maxVertices points exist, or on double-click, and
 * other buttons abandon the drawing. mouseMove keeps a rubber-band segment from lastPoint to the
 * cursor. Points are never snapped, and finish checks no minimum point count.
 */
package com.belravan.papertool.ui.tools;

import com.belravan.papertool.model.IPage;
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
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

public class PolygonTool2 extends CreationTool {
	public static enum EmplToolStates {
		ON_DRAW, OFF_DRAW;
	}

	// squared distance under which a click closes the polyline
	private static final int DISTANCE2_THRESHOLD = 82;

	/**
	 * OFF_DRAW until a left click on a page starts a polyline, ON_DRAW while vertices are
	 * collected; every handler branches on it.
	 */
	private EmplToolStates state = EmplToolStates.OFF_DRAW;
	private Polyline lines = new Polyline();
	private Polyline feedback = new Polyline();
	private Point lastPoint;

	private boolean closed;
	/**
	 * Compared as 2 * maxVertices because toIntArray holds x and y for each point: with 128, the
	 * 128th point yields 256 ints and ends drawing.
	 */
	private int maxVertices = 128;

	public PolygonTool2() {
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
		// After drawing has ended, finish skips shape creation because state is OFF_DRAW, and only
		// calls handleFinished and deactivate.
		finish(viewer);
	}

	@Override
	public void mouseDown(MouseEvent e, EditPartViewer viewer) {
		super.mouseDown(e, viewer);
		if (e.button == 1) {
			if (viewer.getContents() instanceof PageEditPart) {
				// on?
				if (state == EmplToolStates.ON_DRAW) {
					// Squared-distance test against the previous vertex: a click 9 px away gives
					// 81, which is under 82 and finishes the shape, while 10 px gives 100 and adds
					// a vertex.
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
					lastPoint = getLocation().getCopy();
					lines.translateToRelative(lastPoint);
					lines.addPoint(lastPoint);
					// Set after the first point is added, so the next left click takes the vertex
					// branch.
					state = EmplToolStates.ON_DRAW;
				}
			}
		} else {
			// disable presently active mode
			if (state == EmplToolStates.ON_DRAW) {
				// Abandons the polyline: the collected points are dropped and no command is made.
				state = EmplToolStates.OFF_DRAW;
				removeFeedback(lines);
				lines = new Polyline();
				removeFeedback(feedback);
			}
		}
	}

	/**
	 * Builds the shape from the collected points. It subtracts the viewport client-area origin,
	 * makes the points relative to the page figure and converts pixels to AU on a new
	 * QPolylineShape. The shape's location and size become the command's bounds. It always ends
	 * with handleFinished and deactivate, even when no drawing was active.
	 */
	private void finish(EditPartViewer viewer) {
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
				// The closed flag from applyProperty reaches the command as an extra property.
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
	 * A null value keeps the previous setting, and other keys are ignored.
	 */
	protected void applyProperty(Object key, Object value) {
		if (key == "polyline.closed") {
			if (value != null)
				closed = ((Boolean) value).booleanValue();
		} else if (key == "polyline.max.vertices") {
			if (value != null)
				maxVertices = ((Integer) value).intValue();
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
				// Clears the old rubber band before rebuilding it; exceptions from the removal are
				// ignored.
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
	 * Vertices and the rubber band therefore follow the exact pointer location.
	 */
	private PrecisionPoint snap(PrecisionPoint location) {
		// this tool does not snap
		return location;
	}
}
