/*
 * Animates the incoming image sliding in from the right edge of the clip while the outgoing image
 * is pushed left, one column per frame, with frames paced so the transition time is spread over
 * the clip width.
 */
package com.belravan.display;

import com.belravan.configuration.SystemConfig;

class RightToLeftTransition extends Transition 
{
	private static final int TRANSITION_TIME = 250; 
	private int transitionTime;
	
	RightToLeftTransition()
	{
		this(TRANSITION_TIME);
	}
	
	RightToLeftTransition(int time)
	{
		transitionTime = time;
	}
	
	protected void execute(Image outgoing, Image incoming, Graphics g) 
	{
	    g.clearRect();
	    int baseX = g.getClipX();
	    int x = baseX + g.getClipWidth() - 1; 
	    int y = g.getClipY();
	    int frameTime = transitionTime / g.getClipWidth();
	    int imgWidth = incoming.getWidth();
	    int imgHeight = incoming.getHeight();
	    int outimgWidth = outgoing.getWidth();
	    int outimgHeight = outgoing.getHeight();
	     
	     for(; x >= baseX; x--) {
	     	long startTime = SystemConfig.getInternalTime();  
	     	// ox counts the columns already consumed: with a clip width of 122 and baseX 0, x=121
	     	// gives ox=1, so outgoing is drawn from its column 1 at the left edge and incoming
	     	// starts at column 121.
	     	int ox = g.getClipWidth() - x;
	     	g.drawImage(outgoing, ox, y, outimgWidth - ox, outimgHeight, 0, 0);
	     	
	     	g.drawImage(incoming, 0, 0, imgWidth, imgHeight, x, y);
	     	updateDisplay();
	     	try {	     		
	     		long t = frameTime - ((SystemConfig.getInternalTime() - startTime) / 1000);
	     		if(t > 0) Thread.sleep(t);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	     }	
	}
}
