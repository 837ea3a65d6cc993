/*
 * Extends the resizable selection policy for figures that expose vertices: each vertex gets its
 * own drag handle, a polyline is drawn while a vertex is being moved, and hovering over a selected
 * polyline records which segment the pointer is on. That segment index is stored by
 * showTargetFeedback in currentlySelectedLine and read later by getCommand, so inserting a vertex
 * depends on a hover having happened first. Both feedback figures are created lazily on first use
 * and removed on erase or deactivate, and vertex moves are turned into commands by the
 * MoveVertexRequest itself.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.IVertexProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.HandleBounds;
import org.eclipse.gef.handles.ResizableHandleKit;
import org.eclipse.gef.requests.SelectionRequest;

public class PolygonSelectionEditPolicy extends ResizableEditPolicy {
  /**
   * Source feedback polyline shown while a vertex is dragged; created on first use, removed and
   * nulled in eraseSourceFeedback or deactivate.
   */
  private Polyline feedback;

  /**
   * Dashed line handed to the add-vertex hover test; it is created lazily and discarded in
   * eraseTargetFeedback.
   */
  private Polyline addVertexFeedback;
  private AddVertexTool addVertexTool = new AddVertexTool();

  /**
   * Segment index returned by isOnVertex during the last selection hover; getCommand adds no
   * vertex when it is -2.
   */
  private int currentlySelectedLine;

  /**
   * @see SelectionHandlesEditPolicy#createSelectionHandles()
   */
  @Override
  protected List createSelectionHandles() {
    GraphicalEditPart part = (GraphicalEditPart) getHost();
    IFigure figure = part.getFigure();
    // A vertex provider with zero or one vertex gets only the move handle, e.g. a figure with 1
    // vertex sets allHandles false and, since 1 is not above 1, also gets no vertex handles below.
    boolean allHandles =
        !(figure instanceof IVertexProvider && ((IVertexProvider) figure).getNumberOfVertices() <= 1);
    List list = new ArrayList();
    if (allHandles) {
      list.addAll(super.createSelectionHandles());
    } else {
      ResizableHandleKit.addMoveHandle((GraphicalEditPart) getHost(), list);
    }
    if (figure instanceof IVertexProvider) {
      Point[] vert = ((IVertexProvider) figure).getVertices();
      // Every vertex gets its own MoveVertexHandle, but only when there are at least two vertices.
      if (vert.length > 1) {
        for (int i = 0; i < vert.length; i++)
          list.add(new MoveVertexHandle((GraphicalEditPart) getHost(), getLocator(
              (IVertexProvider) figure, i), Cursors.HAND));
      }
    }
    return list;
  }

  private VertexProviderLocator getLocator(IVertexProvider reference, int index) {
    return new VertexProviderLocator(reference, index);
  }

  /**
   * @see org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy#showSourceFeedback(org.eclipse.gef.Request)
   */
  @Override
  public void showSourceFeedback(Request request) {
    // Vertex-move requests draw this policy's own polyline; every other request type keeps the
    // superclass move/resize feedback.
    if (request.getType() == "move.vertex.request") {
      Polyline feedback = createPolygonFeedback();
      MoveVertexRequest req = (MoveVertexRequest) request;
      List selectedElements = req.getEditParts();
      GraphicalEditPart part;
      // Only the first edit part in the request drives the feedback; an empty list draws nothing
      // beyond the created polyline.
      if (selectedElements.size() > 0) {
        part = (GraphicalEditPart) selectedElements.get(0);
        addVertexTool.updateFeedback(part, req.getVertexIndex(), req.getLocation(), feedback);
      }
    } else {
      super.showSourceFeedback(request);
    }
  }

  @Override
  public void showTargetFeedback(Request request) {

    // Only a selection hover over an already selected polyline shape that is not a single point
    // updates the recorded segment.
    if (request.getType() == RequestConstants.REQ_SELECTION) {
      EditPart targetEditPart = getHost().getTargetEditPart(request);
      GraphicalEditPart part = (GraphicalEditPart) targetEditPart;
      Object model = part.getModel();
      IPolylineShape shape = null;
      if (model instanceof IPolylineShape) {
        shape = (IPolylineShape) model;
      }
      if (shape != null && !shape.isPoint()
          && targetEditPart.getSelected() != EditPart.SELECTED_NONE) {
        Point loc = ((SelectionRequest) request).getLocation();
        PrecisionPoint p = new PrecisionPoint();
        Polyline feed = getAddVertexFeedback();
        SnapToHelper snapper = getSnapToHelper(part);
        PrecisionPoint snappedpoint = new PrecisionPoint(loc.x, loc.y);
        // Without a SnapToHelper on the part or any ancestor, the raw pointer location is used
        // unchanged.
        if (snapper != null) {
          PrecisionPoint precloc = new PrecisionPoint(loc.x, loc.y);
          snapper.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL,
              precloc, snappedpoint);
        }

        // remember which line segment the (snapped) pointer is on
        currentlySelectedLine =
            addVertexTool.isOnVertex((GraphicalEditPart) getHost(), snappedpoint, p, feed);
      }
    }

    // Runs for every request so the superclass target feedback is still shown.
    super.showTargetFeedback(request);

  }

  /**
   * Walks up the parent chain and returns the first SnapToHelper adapter found, or null once the
   * top is passed.
   */
  private SnapToHelper getSnapToHelper(GraphicalEditPart part) {
    while (part != null) {
      SnapToHelper snap = part.getAdapter(SnapToHelper.class);
      if (snap != null) {
        return snap;
      } else {
        part = (GraphicalEditPart) part.getParent();
      }
    }
    return null;
  }

  private Polyline getAddVertexFeedback() {
    if (addVertexFeedback == null) {
      addVertexFeedback = new Polyline();
      addVertexFeedback.setLineWidth(1);
      addVertexFeedback.setLineStyle(Graphics.LINE_DASH);
      // Starts as a single segment at the origin; addFeedback puts it on the feedback layer
      // immediately.
      addVertexFeedback.addPoint(new Point(0, 0));
      addVertexFeedback.addPoint(new Point(0, 0));
      addFeedback(addVertexFeedback);
    }
    return addVertexFeedback;
  }

  @Override
  public void eraseTargetFeedback(Request request) {
    if (addVertexFeedback != null) {
      // Nulled so the next hover builds a new line instead of reusing one that is no longer on the
      // layer.
      removeFeedback(addVertexFeedback);
      addVertexFeedback = null;
    }
    super.eraseTargetFeedback(request);
  }

  private Polyline createPolygonFeedback() {
    if (feedback == null) {
      feedback = new Polyline();
      addFeedback(feedback);
    }
    return feedback;
  }

  @Override
  public void deactivate() {
    // Removes the drag feedback if the policy is deactivated while a vertex move is still showing.
    if (feedback != null) {
      removeFeedback(feedback);
      feedback = null;
    }

    super.deactivate();
  }

  @Override
  public void eraseSourceFeedback(Request request) {
    if (request.getType() == "move.vertex.request") {
      if (feedback != null) {
        removeFeedback(feedback);
        feedback = null;
      }

    } else {
      super.eraseSourceFeedback(request);
    }
  }

  @Override
  public Command getCommand(Request request) {
    if ("move.vertex.request" == request.getType()) {
      return ((MoveVertexRequest) request).createCommand();
    }
    // Edit requests on a selected host snap the location using the parent's adapter only, unlike
    // showTargetFeedback, which searches all ancestors.
    if (ExtendedPanningSelectionTool.REQ_EDIT == request.getType()
        && getHost().getSelected() != EditPart.SELECTED_NONE) {// may not be first selected items...
      Point loc = ((SelectionRequest) request).getLocation().getCopy();
      SnapToHelper adapter = getHost().getParent().getAdapter(SnapToHelper.class);
      PrecisionPoint newloc = new PrecisionPoint(loc.x, loc.y);
      if (adapter != null) {

        PrecisionPoint precloc = new PrecisionPoint(loc.x, loc.y);
        adapter.snapPoint(request, PositionConstants.HORIZONTAL | PositionConstants.VERTICAL,
            precloc, newloc);
      }
      if (currentlySelectedLine != -2) {
        IFigure figure = ((GraphicalEditPart) getHost()).getFigure();
        // The snapped absolute location is converted into the figure's coordinates before the
        // vertex is added at the recorded segment; the cast assumes the host figure is a vertex
        // provider.
        figure.translateToRelative(newloc);
        return AddVertexTool.createCommand((IVertexProvider) figure, currentlySelectedLine, newloc);
      }

    }

    return super.getCommand(request);
  }

  /**
   * Appends vertex i if it exists; for closed providers the index wraps once, e.g. with 4 vertices
   * i=-1 becomes 3 and i=4 becomes 0, while for open providers an out-of-range index adds nothing.
   */
  public static void addPoint(PointList pointList, IVertexProvider provider, int i) {
    int length = provider.getNumberOfVertices();
    if (provider.isClosed()) {
      i = (i + length) % length;
    }

    if (i >= 0 && i < length) {
      Point pt = provider.getVertex(i);
      pointList.addPoint(pt);
    }
  }

  /**
   * Places a handle over one vertex of the reference figure.
   */
  public class VertexProviderLocator implements Locator {

    private IVertexProvider reference;
    private int vertexIndex;

    /**
     * Constructs a Locator for the given vertex of the reference.
     * 
     * @param ref reference
     * @param i index of the vertex
     */
    public VertexProviderLocator(IVertexProvider ref, int i) {
      reference = ref;
      vertexIndex = i;
    }

    /**
     * @see Locator#relocate(IFigure)
     */
    public void relocate(IFigure target) {
      Rectangle referenceBox;
      if (getReference() instanceof HandleBounds)
        referenceBox = ((HandleBounds) getReference()).getHandleBounds();
      else
        referenceBox = ((IFigure) getReference()).getBounds();
      Dimension prefSize = target.getPreferredSize();

      // When the vertex no longer exists, for example after vertices were removed, the handle is
      // not moved and the host's parent edit part is refreshed instead.
      if (vertexIndex < 0 || vertexIndex >= reference.getNumberOfVertices()) {
        getHost().getParent().refresh();
        return;
      }

      Point vertXloc = reference.getVertex(vertexIndex);

      Point p = new Point(vertXloc.x, vertXloc.y);
      ((IFigure) reference).translateToAbsolute(p);
      target.translateToRelative(p);
      // Shifts by half the size, rounded up; a 7x7 handle for a vertex at (10,10) gets its
      // top-left at (6,6).
      p.x -= (prefSize.width + 1) / 2;
      p.y -= (prefSize.height + 1) / 2;
      target.setLocation(p);
      target.setSize(prefSize);

    }

    /**
     * Returns the reference.
     * 
     * @return IVertexProvider
     */
    public IVertexProvider getReference() {
      return reference;
    }

    public int getVertexIndex() {
      return vertexIndex;
    }
  }

}
