package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IPaperElement;

import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This graphical viewer has some custom "hit-testing" to make it more suitable for the Paper Tool.
 */
public class PaperToolCustomGraphicalViewer extends ScrollingGraphicalViewer {

  private ISelectionProvider selectionProvider;

  /**
   * Finds the EditPart at the given location that is not excluded by the collection.
   * 
   * @param location position
   * @param exclusionSet Collection of editparts to be excluded.
   * @param conditional the tester
   * @return EditPart under the cursor.
   */
  @Override
  public EditPart findObjectAtExcluding(Point location, Collection exclusionSet,
      EditPartViewer.Conditional conditional) {

    // Slot 0 receives the distance value that distance2ToVertex reports for the closest edge;
    // slots 1 and 2 are copied along unread here.
    double distances[] = new double[3];
    EditPart membersel = null;// null==none, else a member;
    membersel = findObjectAtExcluding(this.getRootEditPart(), location, exclusionSet, conditional,
        distances);
    // An edge hit whose distance value is under 50 wins outright. A farther hit is kept, but only
    // wins if no selected element claims the point first.
    if (membersel != null && distances[0] < 50) {// selection has precedence
      return membersel;
    }

    // If nothing has been selected so far, check to see if a selection enhancer is applicable.
    ISelection sel = getSelection();// look at all selections
    // Only a non-empty structured selection can take the point before the default hit test.
    if (sel instanceof IStructuredSelection && !sel.isEmpty()) {
      // we have to determine which items are selected, and determine if any of them enhance the
      // selection
      Object[] selectionarray = ((IStructuredSelection) sel).toArray();
      for (int i = 0; i < selectionarray.length; i++) {
        if (selectionarray[i] instanceof GraphicalEditPart) {
          // found a graphical part, check if enhancable
          GraphicalEditPart gep = (GraphicalEditPart) selectionarray[i];
          Object o = gep.getModel();
          // The selected part is checked against the exclusion set here, and the part found under
          // it is checked again below, because the two can differ.
          if (o instanceof IPaperElement && !exclusionSet.contains(gep)) {
            // ok, this is enhanceable. find the figure if possible.
            IFigure figureAtExcluding =
                ((GraphicalEditPart) selectionarray[i]).getFigure().findFigureAtExcluding(
                    location.x, location.y, exclusionSet);
            if (figureAtExcluding != null) {
              // found a something, do we have a corresponding editpart ?
              EditPart ep = (EditPart) getVisualPartMap().get(figureAtExcluding);
              // A null conditional accepts any part.
              boolean acceptable = conditional == null || conditional.evaluate(ep);
              if (acceptable) {
                acceptable = !exclusionSet.contains(ep);
              }
              if (acceptable) {
                return ep;
              }
            }
          }
        }
      }
    }

    // Even a distant edge hit is preferred over the default hit test.
    EditPart part = membersel;
    if (part != null) {// give precedence to selection
      return part;
    }

    return super.findObjectAtExcluding(location, exclusionSet, conditional);
  }

  /**
   * Finds the top-level EditPart whose bounds edge lies closest to the given location.
   * 
   * @param e the root edit part whose contents' children are tested
   * @param location position
   * @param exclusionSet Collection of editparts or their figures to be excluded.
   * @param conditional the tester
   * @param distances receives the distance data of the closest hit
   * @return the closest EditPart, or null if none contains the location
   */
  public static EditPart findObjectAtExcluding(RootEditPart e, Point location,
      Collection exclusionSet, EditPartViewer.Conditional conditional, double distances[]) {
    // Scratch buffer. It is copied into distances only when a closer edge is found, so distances
    // always holds the best hit so far.
    double[] distances2 = new double[3];
    EditPart membersel = null;// null==none, else a member;
    double minhit = Double.MAX_VALUE;
    Point absoluteLocation = location.getCopy();
    // Only direct children of the contents part are tested, not nested parts.
    List arr = e.getContents().getChildren();
    for (int i = 0; i < arr.size(); i++) {
      GraphicalEditPart gep = (GraphicalEditPart) arr.get(i);
      boolean isok = true;
      if (conditional != null) {
        // check if the selected object is appropriate
        if (!conditional.evaluate(gep)) {
          isok = false;
        }
      }
      // GEF's drag trackers exclude figures; the selection tool's cycling excludes edit parts.
      if (isok && (exclusionSet.contains(gep) || exclusionSet.contains(gep.getFigure()))) {
        isok = false;
      }

      if (isok) {
        // we now have a candidate, test its absolute bounds against the location.
        Rectangle bounds = gep.getFigure().getBounds().getCopy();
        // Grows the box 2 pixels on every side so a click just outside an edge still counts. For
        // example, 10,10 100x50 becomes 8,8 104x54.
        bounds = bounds.expand(2, 2);
        // location is used as is, so it must already be in absolute coordinates.
        gep.getFigure().translateToAbsolute(bounds);
        if (bounds.contains(absoluteLocation)) {
          // Corners run top-left, top-right, bottom-right, bottom-left. Pairing j with (j+1)%4
          // gives the four edges, and the last edge closes back to corner 0.
          int px[] = new int[4], py[] = new int[4];
          px[0] = bounds.x;
          py[0] = bounds.y;
          px[1] = bounds.x + bounds.width;
          py[1] = bounds.y;
          px[2] = bounds.x + bounds.width;
          py[2] = bounds.y + bounds.height;
          px[3] = bounds.x;
          py[3] = bounds.y + bounds.height;
          // now test each of the 4 edges;
          for (int j = 0; j < px.length; j++) {
            AddVertexTool.distance2ToVertex(absoluteLocation.x, absoluteLocation.y, px[j], py[j],
                px[(j + 1) % px.length], py[(j + 1) % px.length], distances2);
            // A strict comparison, so on equal distances the earlier child in list order keeps the
            // hit.
            if (distances2[0] < minhit) {
              minhit = distances2[0];
              System.arraycopy(distances2, 0, distances, 0, distances2.length);
              membersel = gep;
            }
          } // inner loop
        } // bounds contains absolutelocation
      }// isok
    }// outer loop
    // Null when no child's expanded bounds contain the location. In that case distances is left
    // untouched.
    return membersel;
  }


}
