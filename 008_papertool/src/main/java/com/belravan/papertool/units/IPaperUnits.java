package com.belravan.papertool.units;

/**
 * The units for paper objects.
 */
public interface IPaperUnits {

  /**
   * Maps a name to a shared unit constant. Several spellings of inch are accepted.
   */
  static class Factory {

    /**
     * Returns a unit instance based on the string name.
     * @param strUnit
     * @return
     */
    static public Unit create(String strUnit) {
      if("mm".equals(strUnit))
        return MM;
      if("au".equals(strUnit))
        return AU;
      if("\"".equals(strUnit) || "in".equals(strUnit) || "inch".equals(strUnit) || "inches".equals(strUnit))
        return INCH;
      if("cm".equals(strUnit))
        return CM;
      // Unknown or null names return null; "pixel" is not recognised here.
      return null;
    }

  }

  /**
   * Millimeter unit (mm)
   */
  public static Unit MM = new Unit(1000, "mm", "mm");

  /**
   * Absolute unit (au)
   */
  public static Unit AU = new Unit(37.5, "au", "au");

  /**
   * Inch unit (in)
   */
  public static Unit INCH = new Unit(25400, "in", "inches");

  /**
   * Pixel unit for 300DPI image
   */
  public static Unit PIXEL_300DPI = new Unit(84, "pixel", "pixels");

  /**
   * Centimeter unit (cm)
   */
  public static Unit CM = new Unit(10000, "cm", "cm");

}
