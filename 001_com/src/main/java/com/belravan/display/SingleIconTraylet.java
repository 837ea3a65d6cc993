/*
 * A tray item that shows a single icon, either steadily or blinking on alternate renders, and
 * clears its area when inactive. During rendering, the system reserved tray width is set to zero
 * so that the clip width read by clearRect is not trimmed for the tray, and it is restored
 * afterwards.
 */
package com.belravan.display;

import com.belravan.event.SystemEvent;
import com.belravan.hardware.IsolateNative;

class SingleIconTraylet extends TrayLet
{
    private Image image = null;
    private boolean clear = false;

    public SingleIconTraylet(Image image)
    {
        this(image, -1);
    }

    public SingleIconTraylet(Image image, int animationTime)
    {
        super(animationTime);
        this.image = image;
        clear = false;
    }

    protected void activate(SystemEvent event)
    {
        // A null event leaves the traylet inactive.
        active = event != null;
    }

    protected void deactivate(SystemEvent event)
    {
        active = false;
    }

    protected void render(Graphics g)
    {
    	// set the reserved tray to 0 for right now.
    	short savedTrayWidth = IsolateNative.getSystemReservedTrayWidth();
    	IsolateNative.setSystemReservedTrayWidth((short) 0);
   	
        if(active)
        {
            // A negative delay draws the icon steadily; otherwise each render flips between
            // clearing the area and drawing the icon.
            if(animationDelay < 0)
            {
                g.drawImage(image, g.getClipX(), g.getClipY());
            }
            else
            {
                if(clear)
                {
                    g.clearRect();
                }
                else
                {
                    g.drawImage(image, g.getClipX(), g.getClipY());
                }

                clear = !clear;
            }
        }
        else
        {
            g.clearRect();
        }
        
        // restore the reserved tray.
        IsolateNative.setSystemReservedTrayWidth(savedTrayWidth);
    }
    
    protected void render(Graphics g, boolean slideIn) 
    {	
    	// Only an active traylet that is sliding in is handled here, by drawing the icon at the
    	// inherited boundsY; all other cases go to the superclass.
    	if(!slideIn || !active)
    	{
    		super.render(g, slideIn);
    	}
    	else
    	{
        	// set the reserved tray to 0 for right now.
    		short savedTrayWidth = IsolateNative.getSystemReservedTrayWidth();
    		IsolateNative.setSystemReservedTrayWidth((short) 0);
    		g.drawImage(image, g.getClipX(), boundsY);		
    		IsolateNative.setSystemReservedTrayWidth(savedTrayWidth);
    	}
		
	}

}
