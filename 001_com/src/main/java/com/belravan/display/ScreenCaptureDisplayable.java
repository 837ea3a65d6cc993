/*
 * A Canvas that paints a copy of the screen taken when it was constructed.
 */
package com.belravan.display;

public class ScreenCaptureDisplayable extends Canvas {

	Image screenBuffer = PulseDisplay.getScreenImage();
	
	protected void paint(Graphics graphics) 
	{
		graphics.drawImage(screenBuffer, 0, 0);
	}

}
