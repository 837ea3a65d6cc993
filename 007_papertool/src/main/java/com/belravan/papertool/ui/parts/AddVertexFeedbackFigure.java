package com.belravan.papertool.ui.parts;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * This class is the visual feedback shown when hovering over a drawn
 * element. It shows the "add vertex" mark and the connections that the vertex
 * would have with its "previous" and "next" neighbors. The
 * <CODE>AddVertexFeedbackFigure</CODE> is added to the 'FEEDBACK_LAYER' to
 * ensure its availability to the editor
 */
public class AddVertexFeedbackFigure extends Figure {

    private Polyline line = new Polyline();

    private Ellipse addMarker;

    /**
     * Create a new <CODE>AddVertexFeedbackFigure</CODE> that consists of two
     * points for the hovering and (potential) new vertex, and a small
     * circle indicating the "add" point
     */
    public AddVertexFeedbackFigure() {
        // The 2 is only the initial capacity. The two addPoint calls create indices 0 (mouse end)
        // and 1 (add-marker end) that the setters overwrite.
        line.setPoints(new PointList(2));
        line.addPoint(new Point(0, 0));
        line.addPoint(new Point(0, 0));
        addMarker = new Ellipse();
        addMarker.setFill(true);
        addMarker.setPreferredSize(new Dimension(10, 10));
        add(line);
        add(addMarker);
    }

    /**
     * Set the mouse location in absolute coordinates
     * 
     * @param mouseLocation
     *            the current mouse location
     */
    public void setMouseLocation(Point mouseLocation) {
        // Replaces point 0 only. The marker end is left where it was.
        line.setPoint(mouseLocation, 0);
    }

    /**
     * Set the add marker location (i.e. where the vertex would be added) in
     * absolute coordinates
     * 
     * @param addLocation
     *            the position in absolute coordinates where a vertex would be
     *            added
     */
    public void setAddMarkerLocation(Point addLocation) {
        line.setPoint(addLocation, 1);
        // Centers the 10x10 marker on the add location. For example, (100, 40) puts its top-left
        // at (95, 35).
        addMarker.setLocation(new Point(addLocation.x - addMarker.getPreferredSize().width / 2, addLocation.y
                - addMarker.getPreferredSize().height / 2));
        // This figure has no layout manager, so the marker's size must be set explicitly or it
        // stays empty.
        addMarker.setSize(addMarker.getPreferredSize());
    }
}
