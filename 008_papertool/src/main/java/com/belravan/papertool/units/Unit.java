package com.belravan.papertool.units;

/**
 * A measurement unit.
 */
public class Unit {

  /**
   * The number of base units for this unit type.
   */
  private double numberOfBaseUnits;

  /**
   * The name/abbreviation of this unit type
   */
  private String name;

  /**
   * The full, plural name of this unit type
   */
  private String pluralName;

  /**
   * Creates a new measurement unit
   * 
   * @param numberOfBaseUnits
   * @param name
   * @param pluralName
   */
  public Unit(double numberOfBaseUnits, String name, String pluralName) {
    // Only ratios between base counts matter: mm 1000 and inch 25400 give 25.4 mm per inch. A unit
    // with 0 base units would make conversions into it divide by zero.
    this.numberOfBaseUnits = numberOfBaseUnits;
    this.name = name;
    this.pluralName = pluralName;
  }

  /**
   * Returns the number of base units that make up this unit type.
   * 
   * @return
   */
  public double getNumberOfBaseUnits() {
    return numberOfBaseUnits;
  }

  /**
   * Returns the short name of this unit.
   * 
   * @return
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the plural name of this unit.
   * 
   * @return
   */
  public String getPluralName() {
    return pluralName;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Gives the short name, never the plural. Without an equals override, units are equal only
    // when they are the same instance.
    return name;
  }
}
