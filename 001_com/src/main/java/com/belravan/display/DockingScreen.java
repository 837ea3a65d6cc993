package com.belravan.display;

/**
 * Default screen that additionally shows the battery and charging state.
 * 
 */
class DockingScreen extends DefaultScreen {

	/**
	 * The time is painted first so stringWidth is current before the bolt and battery are placed
	 * after it.
	 */
	public void paint(Graphics g) {
		super.paint(g);

		// Draw Charging bolt image
		drawChargingBolt(g);

		// draw MiniBatteryUI
		drawBattery(g);

	}

}
