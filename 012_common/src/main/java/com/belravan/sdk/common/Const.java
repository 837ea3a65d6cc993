/*
 * Fixed spacing, indent and margin sizes for UI layouts, held as static constants in an abstract
 * class that is not instantiated directly.
 */
package com.belravan.sdk.common;

public abstract class Const {

  public static final int UI_verticalSpacing = 5;
  public static final int UI_verticalIndent = 10;
  public static final int UI_horizontalSpacing = 10;
  public static final int UI_marginTop = 10;
  public static final int UI_marginLeft = 10;
  public static final int UI_marginHeight = 5;
  public static final int UI_marginWidth = 20;
  public static final int UI_marginBottom = 10;
}
