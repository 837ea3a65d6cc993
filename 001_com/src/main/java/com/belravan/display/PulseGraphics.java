/*
 * Draws into the display image and can be hidden by redirecting drawing into a black off-screen
 * image of display size. Showing it again restores the saved image.
 */
package com.belravan.display;

import com.belravan.hardware.DisplayNative;

public class PulseGraphics  extends Graphics
{
	Image original = null;
	PulseGraphics(Image image)
    {
        super(image.getWidth(), image.getHeight());
        destinationImage = image;
    }
	
	public void hide()
	{
		if(original == null)
		{
			original = destinationImage;
			destinationImage = new Image(DisplayNative.getDisplayWidth(), 
										 DisplayNative.getDisplayHeight(),
										 Display.getBlackColor());
		}
	}
	
	public void show()
	{
		if(original != null)
		{
			destinationImage = original;
			original = null;
		}
	}
}
