/*
 * Forwards system-tray visibility changes to a Displayable. When the display width changes, it
 * resets the current displayable's clip width to the display width minus the reserved tray,
 * skipping the display's own graphics, and then schedules a repaint.
 */
package com.belravan.display;

import com.belravan.hardware.IsolateNative;
import com.belravan.isolate.IsolateCommon;

public class IsolateDisplayHelper 
{	
	public static void notifySystemTrayShown(Displayable displayable, boolean shown) 
	{
		if(shown)
		{
			displayable.notifySystemTrayShown();
		}
		else
		{
			displayable.notifySystemTrayHidden();
		}
	}
	
	public static void changeDisplayWidth(int delta) 
	{
		Displayable displayable = IsolateCommon.getDisplay().getCurrent();
		if(displayable != null)
		{
			Graphics g = displayable.getGraphics();
			if(g != null && g != IsolateCommon.getDisplay().getDisplayGraphics())
			{
				g.setClip(g.getClipX(), g.getClipY(), 
						(short)(Display.getWidth() - IsolateNative.getSystemReservedTrayWidth()), 
						g.getClipHeight());
			}
		
		
			displayable.schedulePaint();
		}
	}
}
