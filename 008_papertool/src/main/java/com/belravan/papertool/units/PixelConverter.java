package com.belravan.papertool.units;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Utility for assisting in converting to and from absolute coordinates and display pixels (dpi-dependent).
 *
 */
public class PixelConverter {

  /**
   * Number of points per inch
   */
  public static final double POINTS_PER_INCH = 72;
  public static final double CM_PER_INCH = 2.54;
  /**
   * 10000 / 37.5 gives about 266.67 au per cm.
   */
  public static final double AU_PER_CM = IPaperUnits.CM.getNumberOfBaseUnits() / IPaperUnits.AU.getNumberOfBaseUnits();
  /**
   * 25400 / 37.5 gives about 677.33 au per inch.
   */
  public static final double AU_PER_INCH = IPaperUnits.INCH.getNumberOfBaseUnits() / IPaperUnits.AU.getNumberOfBaseUnits();

  /**
   * Returns the pixels for the given au units
   * 
   * @param au
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionPoint auToPixels(int au) {
    // Computes au * dpi / AU_PER_INCH per axis. At 96 DPI, 677.33 au becomes 96 px.
    return round(new org.eclipse.draw2d.geometry.PrecisionPoint(((double)au * (double)dpi().x / AU_PER_INCH), ((double)au * (double)dpi().y / AU_PER_INCH)));
  }
  
  /**
   * SWT's Display.getCurrent returns null on a thread without a display, so these conversions must
   * run on the UI thread.
   */
  private static Point dpi() {
    return new Point(Display.getCurrent().getDPI().x, Display.getCurrent().getDPI().y);
  }

  /**
   * Returns the pixel point for the given au point
   * 
   * @param auPoint
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionPoint auToPixels(Point auPoint) {
    // The DPI is read separately per axis, so x and y can scale differently.
    return round(new org.eclipse.draw2d.geometry.PrecisionPoint((auPoint.x * (double)dpi().x / AU_PER_INCH), (auPoint.y * (double)dpi().y / AU_PER_INCH)));
  }

  /**
   * Returns the pixel dimension for the given au dimension
   * 
   * @param auDim
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionDimension auToPixels(org.eclipse.draw2d.geometry.Dimension auDim) {
    return round(new org.eclipse.draw2d.geometry.PrecisionDimension(auDim.width * (double)dpi().x / AU_PER_INCH, auDim.height * (double)dpi().y / AU_PER_INCH));
  }

  /**
   * Returns the array of pixel points for the array of au points.
   * 
   * @param auPoints
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionPoint[] auToPixels(Point[] auPoints) {
    org.eclipse.draw2d.geometry.PrecisionPoint[] pixelPoints = new org.eclipse.draw2d.geometry.PrecisionPoint[auPoints.length];
    for(int i = 0; i < pixelPoints.length; i++) {
      pixelPoints[i] = auToPixels(auPoints[i]);
    }
    return pixelPoints;
  }
  
  /**
   * Converts au to points
   * @param au
   * @return
   */
  public static float auToPoints(float au) {
    // 677.33 au is one inch, which is 72 points.
    return (float) (au * POINTS_PER_INCH / AU_PER_INCH);
  }

  /**
   * Returns the au point for the given pixel point
   * 
   * @param pixelPoint
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionPoint pixelsToAU(Point pixelPoint) {
    // The inverse of auToPixels. At 96 DPI, 5 px is 5 * 677.33 / 96 = 35.28, which rounds to 35
    // au.
    return round(new org.eclipse.draw2d.geometry.PrecisionPoint(pixelPoint.x * AU_PER_INCH / dpi().x, pixelPoint.y * AU_PER_INCH / dpi().y));
  }

  /**
   * Returns the au dimension for the given pixel dimension
   * 
   * @param pixelDim
   * @return
   */
  public static org.eclipse.draw2d.geometry.Dimension pixelsToAU(org.eclipse.draw2d.geometry.Dimension pixelDim) {
    return round(new org.eclipse.draw2d.geometry.PrecisionDimension(pixelDim.width * AU_PER_INCH / dpi().x, pixelDim.height * AU_PER_INCH / dpi().y));
  }

  /**
   * Returns the array of au points for the array of pixel points.
   * 
   * @param pixelPoints
   * @return
   */
  public static org.eclipse.draw2d.geometry.PrecisionPoint[] pixelsToAU(Point[] pixelPoints) {
    org.eclipse.draw2d.geometry.PrecisionPoint[] auPoints = new org.eclipse.draw2d.geometry.PrecisionPoint[pixelPoints.length];
    for(int i = 0; i < auPoints.length; i++) {
      auPoints[i] = pixelsToAU(pixelPoints[i]);
    }
    return auPoints;
  }
  
  /**
   * Rounds the precise values to integers
   * @param d
   * @return
   */
  private static org.eclipse.draw2d.geometry.PrecisionDimension round(org.eclipse.draw2d.geometry.PrecisionDimension d) {
    // Rounds to the nearest int and keeps the precise values alongside.
    d.height = (int) Math.round(d.preciseHeight);
    d.width = (int) Math.round(d.preciseWidth);
    return d;
  }
  
  /**
   * Rounds the precise values to integers
   * @param p
   * @return
   */
  private static org.eclipse.draw2d.geometry.PrecisionPoint round(org.eclipse.draw2d.geometry.PrecisionPoint p) {
    // Half values round up, so 2.5 gives 3 and -2.5 gives -2.
    p.x = (int) Math.round(p.preciseX);
    p.y = (int) Math.round(p.preciseY);
    return p;
  }
}
