package com.belravan.papertool.units;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A quantity describes a scalar given by an amount and a measurement unit. 
 */
public class Quantity {

  /**
   * The default number format for converting quantities to strings.
   */
  static public NumberFormat DEFAULT_FORMAT = null;
  
  static {
    // Locale.US fixes '.' as the decimal mark and ',' for grouping. 1234.56789 prints as
    // "1,234.568", and 2.0 prints as "2".
    DEFAULT_FORMAT = NumberFormat.getInstance(Locale.US);
    DEFAULT_FORMAT.setMaximumFractionDigits(3);
    DEFAULT_FORMAT.setMinimumFractionDigits(0);
  }
  
  /**
   * The amount of this quantity
   */
  private double amount;

  /**
   * The unit of measurement
   */
  private Unit unit;

  /**
   * Creates a new quantity
   * 
   * @param amount
   * @param unit
   */
  public Quantity(double amount, Unit unit) {
    this.amount = amount;
    this.unit = unit;
  }

  /**
   * Returns the amount of this quantity in this quantity's unit
   * 
   * @return
   */
  public double getAmount() {
    return amount;
  }

  /**
   * Returns the unit type of this quantity
   * 
   * @return
   */
  public Unit getUnit() {
    return unit;
  }

  /**
   * Converts this quantity to the given unit type
   * 
   * @return
   */
  public Quantity convertTo(Unit newUnit) {
    // Unit has no equals override, so this only matches the same instance. The result is this
    // quantity itself, not a copy.
    if(unit.equals(newUnit))
      return this;
    // 2 in becomes 2 * 25400 / 1000 = 50.8 mm.
    return new Quantity(amount * unit.getNumberOfBaseUnits() / newUnit.getNumberOfBaseUnits(), newUnit);
  }

  /**
   * Compares this quantity to the other quantity.
   * 
   * @param o
   * @return a negative value if this quantity is smaller than the other, 0 if they are equal, and a positive value if this one is larger than the other
   */
  public int compareTo(Quantity o) {
    // Compares amounts in base units, so 1 cm and 10 mm both give 10000.
    double baseUnitsA = amount * unit.getNumberOfBaseUnits();
    double baseUnitsB = o.getAmount() * o.getUnit().getNumberOfBaseUnits();
    // Double.compareTo puts NaN above every value and -0.0 below 0.0.
    return new Double(baseUnitsA).compareTo(new Double(baseUnitsB));
  }

  /**
   * Returns true if this quantity is less the given quantity
   * 
   * @param q
   * @return
   */
  public boolean lessThan(Quantity q) {
    if(compareTo(q) < 0)
      return true;
    else
      return false;
  }

  /**
   * Returns true if this quantity is greater the given quantity
   * 
   * @param q
   * @return
   */
  public boolean greaterThan(Quantity q) {
    if(compareTo(q) > 0)
      return true;
    else
      return false;
  }
  
  /**
   * Returns true if this quantity is equal to the give quantity
   * 
   * @param q
   * @return
   */
  public boolean equals(Quantity q) {
    // This overloads, not overrides, Object.equals, so collections still compare by identity.
    if(compareTo(q) == 0)
      return true;
    else
      return false;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return toString(DEFAULT_FORMAT, false);
  }

  /**
   * Returns the quantity as a string.
   * 
   * @param includeUnit
   *            - indicates whether to include the unit when getting the String value.
   * @return
   */
  public String toString(boolean includeUnit) {
    return toString(DEFAULT_FORMAT, includeUnit);
  }

  /**
   * Returns the quantity as a string, using the specified format for the amount. Whether we use the singular or plural name of the unit depends on whether the quantity's amount part is singular or plural.
   * 
   * @param fmt
   * @param includeUnit
   * @return a String containing the textual representation of the quantity
   */
  public String toString(NumberFormat fmt, boolean includeUnit) {
    // Append the unit name if desired.
    String unitStr = "";
    if(includeUnit) {
      // The unit name is singular only for an amount within 2.2e-16 of 1. Every other amount,
      // including 0, uses the plural name.
      boolean isSingular = Math.abs((amount - 1.0)) < 2.2e-16;
      unitStr = " " + (isSingular ? unit.getName() : unit.getPluralName());
    }

    return fmt.format(amount) + unitStr;
  }
}
