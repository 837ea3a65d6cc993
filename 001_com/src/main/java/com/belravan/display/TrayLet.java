/*
 * One compartment of the system tray: a rectangle that a traylet clears and draws into, and
 * redraws repeatedly on its own thread when it has a positive animation delay. setBounds must run
 * before show, which creates a Graphics for those bounds and then either renders once or starts
 * the animation thread. hide waits for that thread to end, then renders the area one last time. In
 * the base class, activate and deactivate do nothing and render only clears, so it serves as the
 * tray's empty placeholder.
 */
package com.belravan.display;

import com.belravan.event.SystemEvent;
import com.belravan.geom.Rectangle;
import com.belravan.hardware.IsolateNative;

class TrayLet implements Runnable {
    protected static byte RENDER_MODE_SLIDE_IN = 0;
    protected static byte RENDER_MODE_NORMAL = 1;
    protected static byte RENDER_MODE_SLIDE_OUT = 2;

    int         animationDelay;
    Graphics    graphics;
    short       boundsX, boundsY;
    short       boundsWidth, boundsHeight;
    boolean     active;
    boolean     visible;
            
    Thread      animationThread = null;
    
    protected TrayLet () {
        // A delay of -1 makes show draw once with no animation thread.
        this (-1);
    }
    
    protected TrayLet (int animationDelay) {
        this.animationDelay = animationDelay;
    }
    
    protected void activate (SystemEvent sysEvent) {
    }    
    
    protected void deactivate (SystemEvent sysEvent) {
    }
    
    /**
     * Clears the whole clip of g; for the Graphics that show creates, that is the traylet's
     * bounds.
     */
    protected void render (Graphics g)
    {
        int x = g.getClipX();
        int y = g.getClipY();
        g.clearRect (x, y, g.getClipWidth(), g.getClipHeight());        
    }

    void show () {
        synchronized (this) {
            if (visible) {
                return;
            }
            graphics = Display.getGraphics().create (boundsX, boundsY, boundsWidth, boundsHeight);
            visible = true;
            // With a delay of 400, a thread redraws every 400 ms while active is true; a delay of
            // 0 or less draws once.
            if (animationDelay > 0) {
                animationThread = new Thread (this);
                animationThread.start();
            } else {
                render (graphics);
                graphics.refreshScreen();
            }
        }
    }

    void hide () {
        synchronized (this) {
            if (!visible) {
                return;
            }
            // The animation thread ends only after active turns false, so active must be cleared
            // before hide is called; wait() releases this monitor so run can reach its final
            // block.
            while (animationThread != null) {
                try {
                    wait();
                } catch (InterruptedException ex) { }
            }
            render (graphics);
            graphics.refreshScreen();
            visible = false;
            graphics = null;            
        }
    }

    void setBounds (Rectangle bounds) {
        boundsX = (short) bounds.getX();
        boundsY = (short) bounds.getY();
        boundsWidth = (short) bounds.getWidth();
        boundsHeight = (short) bounds.getHeight();
    }
    
    protected boolean isActive () {
        return active;
    }
    
    protected boolean isVisible () {
        return visible;
    }

    /**
     * Used by SystemTray during slides: clears this compartment's rows across the full clip width,
     * with the native reserved tray width set to 0 for the clear and then restored.
     */
    protected void render(Graphics g, boolean slideIn) {
        short reservedWidth = IsolateNative.getSystemReservedTrayWidth();
        IsolateNative.setSystemReservedTrayWidth((short)0);
        g.clearRect (g.getClipX(), boundsY, g.getClipWidth(), boundsHeight);
        IsolateNative.setSystemReservedTrayWidth(reservedWidth);
    }
    
    /**
     * Redraws every animationDelay ms while active is true, using graphics.wait as a timed pause.
     * On exit it clears animationThread and wakes any waiting hide.
     */
    public void run()
    {
        while (active)
        {
            short reservedWidth = IsolateNative.getSystemReservedTrayWidth();
            IsolateNative.setSystemReservedTrayWidth((short) 0);
            render(graphics);
            graphics.refreshScreen();
            IsolateNative.setSystemReservedTrayWidth(reservedWidth);
            synchronized (graphics)
            {
                try
                {
                    graphics.wait(animationDelay);
                } catch (InterruptedException ex)
                {}
            }            
        }
        
        synchronized (this) {
            animationThread = null;
            notifyAll();
        }
    }
}
