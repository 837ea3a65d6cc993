/*
 * Restricts a SettableSystemConfig so that only four system properties can be changed. Every typed
 * setter passes through isSettable before delegating to the superclass. Setting the time of day or
 * the locale is ignored entirely.
 */
package com.belravan.runtime;

import com.belravan.i18n.Locale;

class LimitedSettableSystemConfig extends SettableSystemConfig {

	/**
	 * The property name is matched without regard to case; any other non-null name prints a
	 * warning to System.out and is rejected, and a null name is rejected without a warning.
	 */
	private boolean isSettable(String prop) {
		if (null != prop) {
			if (prop.equalsIgnoreCase("sys.scroll.speed")
			|| prop.equalsIgnoreCase("sys.voice.menus")
			|| prop.equalsIgnoreCase("sys.audio.volume")
			|| prop.equalsIgnoreCase("sys.audio.muted")) {
				return true;
			}
			else {
				System.out.println(RIFS_WARNING_1 + prop + "." + RIFS_WARNING_2);
			}
		}
		return false;
	}

	private static String RIFS_WARNING_1 = "(PenletWarning): Access denied for setting ";
	private static String RIFS_WARNING_2 = "See com.belravan.configuration.SystemConfig JavaDoc";

	/**
	 * Empty overrides, so calls to set the time of day or the locale have no effect.
	 */
	public void setTimeOfDay(long aTimeOfDayTicks) {
		
	}

	public void setLocale(Locale locale) {
		
	}

	public void setLongValue(String property, long value) {
		if (isSettable(property)) super.setLongValue(property, value);
	}
	protected void setByteValue(String property, byte value)
	{
		if (isSettable(property)) super.setByteValue(property, value);
	}

	public void setDoubleValue(String property, double value) {
		if (isSettable(property)) super.setDoubleValue(property, value);
	}

	public void setBooleanValue(String property, boolean value) {
		if (isSettable(property)) super.setBooleanValue(property, value);
	}

	public void setStringValue(String property, String value) {
		if (isSettable(property)) super.setStringValue(property, value);
	}
}
