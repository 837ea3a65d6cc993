package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IVertexProvider;
import com.belravan.papertool.ui.commands.AddVertexCommand;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;

/**
 * Allows / disallows and performs addition of vertices to the polyline shape. A line is divided into two separate
 * segments and a new vertex becomes the connection point.
 */
public class AddVertexTool {
	/** initial squared distance, larger than any distance expected while searching the closest edge */
	private static final double DISTANCE2_THRESHOLD = Integer.MAX_VALUE;
	/** squared distance of movement required before the closest edge is checked again. */
	public static final int UPDATE_DISTANCE2_THRESHOLD = 15*15;
	/** number of milliseconds since the last check required before the closest edge is checked again */
	public static final int UPDATE_TIMESTAMP_THRESHOLD = 300;
	/** sentinel value that denotes no line is selected. */
	public static final int NO_LINE_SELECTED = -2;
	/**
	 * Kept in part-relative coordinates, the same system as pointRelativeToPart, for the movement
	 * test.
	 */
	private Point lastUpdateLocation;
	private long lastUpdateTimestamp = 0;
	/**
	 * Last search result, returned unchanged while updates are throttled.
	 */
	private int currentlySelectedEdge;

	/**
	 * Find the edge of the figure in the current part that is closest to the given location and show feedback for it.
	 * 
	 * @param part
	 *            Current figure part.
	 * @param draggedTo
	 *            The tool's last drag location and the point to evaluate
	 * @param pointToSnapTo
	 *            Updated to the closest point on the closest edge. On the open end of an unclosed polygon it is set to
	 *            the nearer end vertex.
	 * @param line
	 *            The feedback line to evaluate and show feedback on. If <code>null</code>, no feedback will be show.
	 * @return The index of the closest edge. Result = -1 means the polygon is not closed and the point extends it
	 *         before the first vertex, result = vertexcount means it extends it after the last vertex. Result =
	 *         NO_LINE_SELECTED means that no line could be determined.
	 */
	public int isOnVertex(final GraphicalEditPart part, final Point draggedTo, final PrecisionPoint pointToSnapTo,
			final Polyline line) {
		// translate current point to part's coordinate system
		Point pointRelativeToPart = draggedTo.getCopy();
		// Vertex coordinates are figure-relative, so the drag point must be translated before any
		// distance is compared.
		part.getFigure().translateToRelative(pointRelativeToPart);
		
		// reuse the last result if the last check was recent or the point has barely moved
		long now = System.currentTimeMillis();
		// Either condition reuses the cached edge: under 300 ms since the last search, or under 15
		// px moved (225 squared). A fresh search needs both limits passed, and the first call
		// always searches.
		if (lastUpdateLocation != null && ((now - lastUpdateTimestamp < UPDATE_TIMESTAMP_THRESHOLD) || pointRelativeToPart.getDistance2(lastUpdateLocation) < UPDATE_DISTANCE2_THRESHOLD)) {
			int currentIndex = currentlySelectedEdge;
			// Passes the untranslated point because updateFeedback translates it itself.
			updateFeedback(part, currentIndex, draggedTo, line);
			return currentIndex;
		}
		// Timestamp and location are refreshed only when a real search runs.
		lastUpdateTimestamp = now;
		lastUpdateLocation = pointRelativeToPart;
		
		int result = NO_LINE_SELECTED;
		IVertexProvider vertexProvider = getVertexProvider(part);
		if (vertexProvider != null) {
			int vertexCount = vertexProvider.getNumberOfVertices();
			// Starts above the squared distances expected, so the first edge examined normally
			// replaces it.
			double distance2 = DISTANCE2_THRESHOLD;
			
			// Edge i runs from vertex i to vertex (i + 1) mod count, so the last edge joins the
			// last vertex back to vertex 0.
			for (int i = 0; i < vertexCount; ++i) {
				// get line for the current vertex. may be a synthetic line when not closed
				int[] vertexCoordinates = getLine(vertexProvider, i);

				int x = pointRelativeToPart.x;
				int y = pointRelativeToPart.y;
				int x1 = vertexCoordinates[0];
				int y1 = vertexCoordinates[1];
				int x2 = vertexCoordinates[2];
				int y2 = vertexCoordinates[3];
            double[] ut = new double[3];
            // t is returned unclamped so the open-end case below can tell which end of the edge is
            // nearer.
            double t = AddVertexTool.distance2ToVertex(x, y, x1, y1, x2, y2, ut);
				double currentDistance2 = ut[0];
				double currentU = ut[1];
				double currentV = ut[2];

				if (currentDistance2 < distance2) {
					pointToSnapTo.preciseX = currentU;
					pointToSnapTo.preciseY = currentV;
					distance2 = currentDistance2;
					result = i;
					// point closer to source point or target point
					if (!vertexProvider.isClosed() && i == vertexCount - 1) {
						// On an open shape the closing edge is not drawn, so it means extending.
						// (x1, y1) is the last vertex, so t below 0.5 appends after it
						// (vertexCount) and otherwise prepends (-1). The snap point is moved to an
						// end vertex.
						result = t < 0.5 ? vertexCount : -1;
						pointToSnapTo.preciseX = t > 0.5 ? x2 : x1;
						pointToSnapTo.preciseY = t > 0.5 ? y2: y1;
					}
					// The integer fields follow the rounded precise ones, e.g. 12.5 gives 13.
					pointToSnapTo.x = (int) Math.round(pointToSnapTo.preciseX);
					pointToSnapTo.y = (int) Math.round(pointToSnapTo.preciseY);
				}
			}
			updateFeedback(part, result, draggedTo, line);
		}
		// Cached even when no vertex provider exists, so throttled calls keep returning
		// NO_LINE_SELECTED.
		currentlySelectedEdge = result;
		return result;
	}

	/**
	 * Calculate the squared distance between a point and a line segment. Primarily used for determining which edge of
	 * a polygon a point is closest to.
	 * 
	 * The segment from (x1, y1) to (x2, y2) is parameterized as q0 + t(q1 - q0), where t is the projection of the
	 * point onto the line; t is clamped to the segment ends for the distance and the closest point.
	 * 
	 * @param x
	 *            the X coordinate of the point
	 * @param y
	 *            the Y coordinate of the point
	 * @param x1
	 *            the X coordinate of the segment's source point
	 * @param y1
	 *            the Y coordinate of the segment's source point
	 * @param x2
	 *            the X coordinate of the segment's target point
	 * @param y2
	 *            the Y coordinate of the segment's target point
	 * @param ut
	 *            out values: [0] distance2 squared, [1] u coordinate, [2] v coordinate
	 * @return the parameterized point value
	 */
	public static double distance2ToVertex(double x, double y, double x1, double y1, double x2, double y2, double[] ut) {
		/**
		 * useful for when we have source == dest
		 */
		double t = ((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1))<1e-20
				? 1
				: ((x - x1) * (x2 - x1) + (y - y1) * (y2 - y1)) / ((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
		// Unclamped projection first; the checks below replace it with an end point when t falls
		// outside [0, 1]. For segment (0,0)-(10,0) and point (4,3): t = 0.4, closest (4,0),
		// distance2 = 9. Point (-2,1) gives t = -0.2, clamped to (0,0), distance2 = 5.
		double u = x1 + (x2 - x1) * t;
		double v = y1 + (y2 - y1) * t;
		double distance2 = (x - u)*(x - u) + (y - v)*(y - v);
		if (t < 0) {
			distance2 =  (x-x1)*(x-x1) + (y-y1)*(y - y1);
			u = x1;
			v = y1;
		}
		if (t > 1) { 
			distance2 =  (x-x2)*(x-x2) + (y-y2)*(y - y2);
			u = x2;
			v = y2;
		}
		ut[0] = distance2;
		ut[1] = u;
		ut[2] = v;
		// t is never clamped here. A zero-length segment yields t = 1 and the target point.
		return t;
	}

	/**
	 * Find the index into the segments arrays that is closest to the destination point.
	 * 
	 * @param x The x coordinate of the destination point
	 * @param y The y coordinate of the destination point
	 * @param x1 The x coordinate of the segment's source point
	 * @param y1 The y coordinate of the segment's source point
	 * @param x2 The x coordinate of the segment's target point
	 * @param y2 The y coordinate of the segment's target point
	 * @return the index of the closest line segment
	 */
	public static int closestToVertex(int x, int y, int[] x1, int[] y1, int[] x2, int[] y2) {
		// Stays -1 when the arrays are empty. The strict comparison keeps the earlier index on
		// ties, and all arrays must be at least x1.length long.
		int bestIndex = -1;
		double bestDistance2 = Double.MAX_VALUE;
		double[] ut = new double[3];
		for (int i = 0; i < x1.length; ++i) {
			distance2ToVertex(x, y, x1[i], y1[i], x2[i], y2[i], ut);
			if (ut[0] < bestDistance2) {
				bestDistance2 = ut[0];
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	/**
	 * Renders the eventual result line between the relevant proposed vertices. The given point is translated to the
	 * part's coordinate system before use.
	 * 
	 * @param part the part whose figure provides the vertices
	 * @param segment the selected edge index, or NO_LINE_SELECTED
	 * @param draggedTo the point the new vertex would be placed at
	 * @param line the feedback line, may be <code>null</code>
	 */
	public void updateFeedback(GraphicalEditPart part, int segment, Point draggedTo, Polyline line) {
		Point pointRelativeToPart = draggedTo.getCopy();
		part.getFigure().translateToRelative(pointRelativeToPart);

		IVertexProvider vertexProvider = getVertexProvider(part);
		int count = vertexProvider != null ? vertexProvider.getNumberOfVertices() : 0;
		// -1 and count are the open-shape extension cases from isOnVertex; any other index is an
		// interior edge split at the point.
		if (line != null && NO_LINE_SELECTED != segment) {
			PointList plist = new PointList();
			IFigure curve = part.getFigure();
			if (segment == -1) {
				plist.addPoint(pointRelativeToPart.getCopy());
				plist.addPoint(vertexProvider.getVertex(0).getCopy());
			}
			else if (segment == count) {
				plist.addPoint(pointRelativeToPart.getCopy());
				plist.addPoint(vertexProvider.getVertex(count-1).getCopy());
			}
			else {
				Point vertexZero = vertexProvider.getVertex(segment).getCopy();
				// The modulo wraps the last edge back to vertex 0.
				Point vertexOne = vertexProvider.getVertex((segment + 1) % count);
				plist.addPoint(vertexZero);
				plist.addPoint(pointRelativeToPart.getCopy());
				plist.addPoint(vertexOne);
			}
			// The points are built figure-relative, then made absolute and shifted by the
			// viewport's client-area origin before the line is set.
			Point curveOffset = ((FigureCanvas) part.getViewer().getControl()).getViewport().getClientArea()
					.getLocation();
			curve.translateToAbsolute(plist);
			plist.translate(curveOffset.x, curveOffset.y);
			line.setPoints(plist);
		}
		if (line != null) {
			// Runs even without new points, so the line hides whenever no edge is selected.
			line.setVisible(NO_LINE_SELECTED != segment);
		}
	}

	/**
	 * Retrieve the vertex provider for the part.
	 * 
	 * @param part The target part.
	 * @return The vertex provider or <code>null</code> if it could not be found.
	 */
	private IVertexProvider getVertexProvider(GraphicalEditPart part) {
		IVertexProvider vertexProvider = null;
		if (part.getFigure() instanceof IVertexProvider) {
			vertexProvider = (IVertexProvider) part.getFigure();
		}
		return vertexProvider;
	}

	/**
	 * Get the vertex coordinates for the given segment point.
	 * 
	 * @param segmentPoint
	 *            the index of the segment point in the array.
	 * @return the coordinates as [x1,y1,x2,y2].
	 */
	static int[] getLine(IVertexProvider polyline, int segmentPoint) {
		int[] lineWithVertexIndex = { -1, -1, -1, -1 };
		Point firstVertex = polyline.getVertex(segmentPoint);
		// Adding the count before the modulo keeps the index in range. With 4 vertices, segment 3
		// gives 3 to 0.
		Point secondVertex = polyline
				.getVertex((segmentPoint + 1 + polyline.getNumberOfVertices()) % polyline.getNumberOfVertices());
		lineWithVertexIndex[0] = firstVertex.x;
		lineWithVertexIndex[1] = firstVertex.y;
		lineWithVertexIndex[2] = secondVertex.x;
		lineWithVertexIndex[3] = secondVertex.y;
		return lineWithVertexIndex;
	}

	/**
	 * @param points
	 *            The line's coordinates.
	 * @return the vector representing the line.
	 */
	int[] toVector(int[] points) {
		// Expects [x1, y1, x2, y2]; [1, 2, 4, 6] gives [3, 4].
		int x1 = points[0];
		int y1 = points[1];
		int x2 = points[2];
		int y2 = points[3];
		int[] v = new int[] { x2 - x1, y2 - y1 };
		return v;
	}

	/**
	 * Creates the command that inserts a vertex.
	 * 
	 * @param provider the vertex provider to add to
	 * @param insertionIndex the index the vertex is inserted at
	 * @param position the position of the new vertex
	 * @return the command adding the vertex
	 */
	public static Command createCommand(IVertexProvider provider, int insertionIndex, Point position) {
		return new AddVertexCommand(provider, insertionIndex, position);
	}

}
