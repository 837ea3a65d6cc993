package com.belravan.buttons;

import com.belravan.geom.Ellipse;
import com.belravan.geom.Polygon;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;

/**
 * Keeps the extreme vertex in eight directions at 45 degree steps. It returns the octagon those
 * directions enclose: a bounding box with its corners cut diagonally.
 */
class OctagonBounds implements BoundsStrategy
{
  public OctagonBounds()
  {
    resetBounds();
  }
  
  public synchronized void addShape(Shape s)
  {
    // Null or vertexless shapes leave strokesAdded unchanged.
    if(s == null) return;
    
    int n = s.getNumberOfVertices();
    
    if(n <= 0) return;
    
    strokesAdded = true;

    // Some shapes complicate things if we try to treat them as abstract shapes,
    // where we only know the vertex x,y info and not how to render the curves,
    // so in these cases, we need to check for the shape type and create a suitable
    // approximation.
    if(s instanceof Rectangle)
    {
      // The two rectangle vertices are treated as opposite corners and expanded to four.
      Polygon p = new Polygon(4);
      
      int x1 = s.getX(0);
      int y1 = s.getY(0);
      int x2 = s.getX(1);
      int y2 = s.getY(1);
      
      // Feed right-angle polygon with counter-clockwise corners.
      p.setXY(0, x2,y2);
      p.setXY(1, x1,y2);
      p.setXY(2, x1,y1);
      p.setXY(3, x2,y1);
      
      s = p;
    }
    
    else if(s instanceof Ellipse)
    {
      Polygon p = new Polygon(8);
      
      // The even vertices are the extrema of the ellipse on its axes;
      // the odd vertices are points on the ellipse between them.
      int x2 = s.getX(1);
      int y2 = s.getY(1);
      int x1 = s.getX(0);
      int y1 = s.getY(0);
      // The centre is the midpoint of the two corners, for example (0,0) and (20,10) give (10,5).
      int cx = (x1 + x2) >> 1;
      int cy = (y1 + y2) >> 1;
      p.setXY(0, x2,cy);
      p.setXY(2, cx,y2);
      p.setXY(4, x1,cy);
      p.setXY(6, cx,y1);
      
      // Now determine where the in-between points are on the ellipse.
      int twoA = x2 - x1; // twice the base
      int twoB = y2 - y1; // twice the height
      double twoASq = twoA * twoA / 2.0;
      double twoBSq = twoB * twoB / 2.0;
      double d;
      int x,y;
      // These are the points where the ellipse's tangent runs at 45 degrees: x = a²/√(a²+b²), y =
      // b²/√(a²+b²) for half-axes a and b. The branch only rearranges the formula. For example, a
      // 20-wide circle gives x = y = 7.
      if(twoB > twoA)
      {
        d = Math.sqrt((twoASq / twoBSq) + 1);
        x = (int)(twoASq                / twoB / d + 0.5);
        y = (int)(((double)twoB / 2.0)         / d + 0.5);
      }
      else
      {
        d = Math.sqrt((twoBSq / twoASq) + 1);
        x = (int)(((double)twoA / 2.0)         / d + 0.5);
        y = (int)(twoBSq                / twoA / d + 0.5);
      }
      p.setXY(1, cx+x,cy+y);
      p.setXY(3, cx-x,cy+y);
      p.setXY(5, cx-x,cy-y);
      p.setXY(7, cx+x,cy-y);
      
      s = p;
    }
    
    for(int i = s.getNumberOfVertices() - 1; i >= 0; --i)
    {      
      // Track the extreme points in the 8 directions at 45 degree steps:
      // 0 max x, 1 max x+y, 2 max y, 3 max y-x,
      // 4 min x, 5 min x+y, 6 min y, 7 max x-y
      int x = s.getX(i);
      int y = s.getY(i);
      int sum = x + y;
      int diff = x - y;
      
      if(x > max[0])
      {
        max[0] = x;
        this.x[0] = x;
        this.y[0] = y;
      }
      if(sum > max[1])
      {
        max[1] = sum;
        this.x[1] = x;
        this.y[1] = y;
      }
      if(y > max[2])
      {
        max[2] = y;
        this.x[2] = x;
        this.y[2] = y;
      }
      if(-diff > max[3])
      {
        max[3] = -diff;
        this.x[3] = x;
        this.y[3] = y;
      }
      
      if(-x > max[4])
      {
        max[4] = -x;
        this.x[4] = x;
        this.y[4] = y;
      }
      if(-sum > max[5])
      {
        max[5] = -sum;
        this.x[5] = x;
        this.y[5] = y;
      }
      if(-y > max[6])
      {
        max[6] = -y;
        this.x[6] = x;
        this.y[6] = y;
      }
      if(diff > max[7])
      {
        max[7] = diff;
        this.x[7] = x;
        this.y[7] = y;
      }  
    }
  }

  public synchronized void resetBounds()
  {
    // MIN_VALUE ensures the first vertex wins in every direction.
    for(int i = max.length - 1; i >= 0; --i) max[i] = Integer.MIN_VALUE;

    // Dropping the old polygon makes getBounds allocate a new one, so a shape returned earlier is
    // not overwritten.
    bounds = null;
    strokesAdded = false;
  }

  public synchronized Shape getBounds()
  {
    // Without strokes, an 8-vertex polygon is returned with no coordinates set here.
    if(bounds == null)
    {
      bounds = new Polygon(8); // Octagon bounds
    }

    // If no strokes have been added, then don't try to
    // fill in the rest of the vertices, since x and y are not
    // valid.  So return just the bounds as created.
    if(!strokesAdded) return bounds;

    // Determine 8 vertices and then count the number that are
    // distinct, since the points could result in consecutive
    // duplicate vertices.  Duplicate vertices are removed.
    int[] vertices = new int[16]; // 8 vertices as x,y pairs
    // Each corner is where two neighbouring supporting lines meet. For example, corner 0 lies on x
    // = max x and on x + y = max(x+y), so its y is x[1] + y[1] - x[0].
    vertices[0] = x[0];
    vertices[1] = (x[0] - x[1]) * -1 + y[1];
    vertices[2] = x[1] + (y[1] - y[2]);
    vertices[3] = y[2];
    vertices[4] = x[3] + (y[2] - y[3]);
    vertices[5] = y[2];
    vertices[6] = x[4];
    vertices[7] = x[4] - x[3] + y[3];
    vertices[8] = x[4];
    vertices[9] =  (x[4] - x[5]) * -1 + y[5];
    vertices[10] = x[5] + (y[5] - y[6]);
    vertices[11] = y[6];
    vertices[12] =  x[7] + (y[6] - y[7]);
    vertices[13] = y[6];
    vertices[14] = x[0];
    vertices[15] = x[0] - x[7] + y[7];

    // Compacts in place, keeping a corner only when it differs from the one before. A single-point
    // stroke makes all eight corners equal, so cnt ends at 0.
    int prevVx = vertices[0];
    int prevVy = vertices[1];
    int cnt = 1;
    for(int i = 2; i < 16; i += 2)
    {
      if(vertices[i] != prevVx || vertices[i + 1] != prevVy)
      {
        vertices[cnt*2] = vertices[i];
        prevVx = vertices[cnt*2];
        vertices[cnt*2 + 1] = vertices[i + 1];
        prevVy = vertices[cnt*2 + 1];
        ++cnt;
      }
    }

    // Close the loop of the points just set, but if it already matches one of them,
    // don't add it.
    if(vertices[0] != prevVx || vertices[1] != prevVy)
    {
    }
    else --cnt;
    
    // With fewer than 8 distinct corners a smaller polygon is made. Otherwise an
    // 8-vertex polygon is filled in place.
    if(cnt < 8)
    {
      // Copy over cnt coords of min dimension size
      Polygon p = new Polygon(cnt);
      for(int i = cnt - 1; i >= 0; --i)
      {
        int i2 = i<<1;
        p.setXY(i, vertices[i2],vertices[i2+1]);
      }
      bounds = p;
    }
    else
    {
      // Octagon bounds
      if(bounds.getNumberOfVertices() != 8) bounds = new Polygon(8);
      bounds.setXY(vertices);
    }
        
    return bounds;
  }

  /**
   * x and y hold the vertex that set each direction's maximum. max holds its projection: x, x+y,
   * y, y-x, -x, -(x+y), -y, x-y.
   */
  private int[] x = new int[8];
  private int[] y = new int[8];
  private int[] max = new int[8];
  private Shape bounds;
  private boolean strokesAdded;
}
