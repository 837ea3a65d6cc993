/*
 * Checks Quantity conversion and printing across paper units, and the unit-name lookup in
 * IPaperUnits.Factory.
 */
package com.belravan.papertool.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QuantityTest {

	@Test
	void convertsBetweenUnitsAndPrintsWithTheUnitName() {
		Quantity inches = new Quantity(2, IPaperUnits.INCH);
		Quantity mm = inches.convertTo(IPaperUnits.MM);
		// 2 in × 25.4 = 50.8 mm.
		assertEquals(50.8, mm.getAmount(), 1e-9);
		assertEquals("50.8 mm", mm.toString(true));
		// Without a unit name, the amount prints with grouping and three decimals; 1,354.667 AU
		// for 2 inches is about 677.333 AU per inch.
		assertEquals("1,354.667", inches.convertTo(IPaperUnits.AU).toString());
		assertEquals("1 in", new Quantity(1, IPaperUnits.INCH).toString(true));
		// The unit name follows the amount: "in" for 1, "inches" for 2.
		assertEquals("2 inches", inches.toString(true));
		assertTrue(new Quantity(1, IPaperUnits.CM).equals(new Quantity(10, IPaperUnits.MM)));
	}

	@Test
	void readsUnitNames() {
		assertSame(IPaperUnits.INCH, IPaperUnits.Factory.create("\""));
		assertSame(IPaperUnits.INCH, IPaperUnits.Factory.create("inches"));
		assertSame(IPaperUnits.AU, IPaperUnits.Factory.create("au"));
		// An unknown name yields null rather than an exception.
		assertNull(IPaperUnits.Factory.create("furlong"));
	}
}
