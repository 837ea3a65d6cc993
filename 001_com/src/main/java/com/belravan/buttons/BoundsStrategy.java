/*
 * Interface through which shapes are added, a bounding shape read, and bounds reset.
 */
package com.belravan.buttons;

import com.belravan.geom.Shape;

interface BoundsStrategy
{
  void addShape(Shape s);
  Shape getBounds();
  void resetBounds();
}
