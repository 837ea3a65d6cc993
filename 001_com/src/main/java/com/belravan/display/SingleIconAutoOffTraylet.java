/*
 * A single-icon traylet that posts its shut-off event once it has been rendered for at least the
 * auto-off time since activation.
 */
package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.event.SystemEvent;
import com.belravan.isolate.IsolateCommon;

class SingleIconAutoOffTraylet extends SingleIconTraylet
{
    protected int shutoffTime;
    protected SystemEvent shutOffEvent;
    protected long renderStartTime;
    
    public SingleIconAutoOffTraylet(Image icon, int animationTime, SystemEvent offEvent, int autoOffTime)
    {
        super(icon, animationTime);
        shutOffEvent = offEvent;
        shutoffTime = autoOffTime;
        renderStartTime =-1;
    }

	/**
	 * autoOffTime also serves as the animation time.
	 */
	public SingleIconAutoOffTraylet(Image icon, SystemEvent offEvent, int autoOffTime)
	{
		this(icon, autoOffTime, offEvent, autoOffTime);
	}

    protected void activate(SystemEvent sysEvent)
    {
        super.activate(sysEvent);
	    renderStartTime = -1;
    }

    protected void render(Graphics g)
    {
        super.render(g);
	    
        // The first render after activate starts the clock; activate resets the start time to -1.
        if(renderStartTime < 0)
        {
            renderStartTime = SystemConfig.getInternalTime();
        }

        if((SystemConfig.getInternalTime() - renderStartTime) >= shutoffTime)
        {
            // Posted on every render past the limit while the traylet is still active.
            if(active)
                IsolateCommon.postSystemEvent(shutOffEvent);
            return;
        }
    }

}
