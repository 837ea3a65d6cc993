package com.belravan.display;

import com.belravan.hardware.IsolateNative;
import com.belravan.isolate.IsolateCommon;

/**
 * Abstract class that represents the BelraVan Pulse OLED.
 * 
 */
public abstract class Display {
	/**
	 * This is used by Display.java and Displayable.java as a mutex. This is
	 * needed because there is no other way to prevent simultaneous paints of the
	 * off-screen buffer and the on-screen buffer from occuring. We probably
	 * don't want to lock the entire display in every case.
	 */
	static final Object OLEDUILock = new Object();

	/*
	 * Private fields - finals will be set on a derived class with the correct
	 * resolution.
	 */
	Displayable currentDisplayable;
	final int WIDTH;
	final int HEIGHT;
	final int TRAY_WIDTH;
	final int TRAY_HEIGHT;

	/**
	 * Pixel values: 0xFF for white, 0x00 for black.
	 */
	final byte WHITE = (byte) 0xFF;
	final byte BLACK = (byte) 0x00;

	/*
	 * This private field will always have the resolution and depth of the
	 * display, but its initial writable area will be determined by the length
	 * of the byte array at construction. The resulting image is used for
	 * drawing to the OLED surface at 0,0.
	 */
	Image displayImage;

	/*
	 * read only graphics associated with the display image.
	 */
	Graphics graphics;
        Transition transition;
	
	/**
	 * imageBuffer backs the displayImage of width by height pixels.
	 */
	Display(int width, int height, int trayWidth, int trayHeight,byte[] imageBuffer) {
	    
		WIDTH = width;
		HEIGHT = height;
		TRAY_HEIGHT = trayHeight;
		TRAY_WIDTH = trayWidth;
		displayImage = new Image(imageBuffer, width, height);
	}

    /**
     * Gets the width in pixels of the <code>Display</code> area on the screen.
     * @return the width in pixels of the displayable area on the device screen
     */
    public static int getWidth() {
        // Each static getter looks the display up through IsolateCommon.getDisplay and casts it to
        // Display.
        return IsolateCommon.getDisplay().WIDTH;
    }
    
    /**
     * Gets the height in pixels of the <code>Display</code> area.
     * @return the height in pixels of the displayable area on the device
     */
    public static int getHeight() {
        return IsolateCommon.getDisplay().HEIGHT;
    }
    
    public static int getTrayWidth() {
        return IsolateCommon.getDisplay().TRAY_WIDTH;
    }
    
    public static int getTrayHeight() {
        return IsolateCommon.getDisplay().TRAY_HEIGHT;
    }
	
    static Graphics getGraphics(){
        return IsolateCommon.getDisplay().getDisplayGraphics();
    }
    
    public static byte getWhiteColor() {
        return IsolateCommon.getDisplay().WHITE;
    }
    
    public static byte getBlackColor() {
        return IsolateCommon.getDisplay().BLACK;
    }
    
    Graphics getDisplayGraphics(){
        return graphics;
    }
    
    /**
     * Gets the current displayable on the display. If the application is in the foreground
     * then this represents the current screen that is being displayed to the user. 
     * 
     * @return
     */
    public Displayable getCurrent() {
    	return currentDisplayable;
    }
    
    /**
     * Sets the current screen to the passed displayable. If there is a transition set
     * prior to calling this method then the displayable will be transitioned onto 
     * the display using this transition.
     * 
     * @param s The displayable to set current.
     */
    public void setCurrent(Displayable s) {
    	// isCurrent uses the same lock, so a screen switch and a current check never interleave.
    	synchronized (OLEDUILock) {
    		privateSetCurrent(s);
    	}
    }
	
    /**
     * Sets the transition to use.
     * @param transition the transition to set. Note that this value is a one time use thing
     * i.e. if a transition is set it is assumed to be once use only and will be discarded
     * once used. To reuse a transition class construct anew each time required.
     */
	public void setTransition(Transition transition) {
		this.transition = transition;
        }

	/**
	 * gets the transition to use
	 * @return transition the transition to set. Note that this value is a one time use thing
     * i.e. if a transition is set it is assumed to be once use only and will be discarded
     * once used. To reuse a transition class construct anew each time required.
	 */
	public Transition getTransition() {
		return transition;
	}
	
	/*
	 * Private implementation of current screen setting
	 */
	void privateSetCurrent(Displayable newDisplayable) {
		// A null displayable is ignored. The current screen stays, and any pending transition is
		// kept for the next call.
		if(null != newDisplayable) {
			// get the transition to use
			Transition currentTransition = transition == null? Transition.DEFAULT : transition;
			
			// perform the transition from the current to the new displayable
			currentTransition.perform(currentDisplayable, newDisplayable, this);	
			
			// transitions are a one time use only property, so discard it
			transition = null;
		}
	}
	
	/**
	 * The native display lock is held while waiting and always released in finally, even if
	 * waiting throws.
	 */
	void waitForTransitionComplete() {
		
		try {
			// lock the display natively while waiting for the transition
			IsolateNative.lockDisplay();
			if(transition != null) {
				transition.waitForCompletion();
			}
		}finally {
			// AND now finally unlock display to allow native stuff to go on
			IsolateNative.unlockDisplay();
		}
	}
    
	/**
	 * Forces the default screen to be shown and therefore the timeout is applied. This 
	 * should only be called by an application that does not currently own the screen.
	 * 
	 */
	public abstract void showDefaultScreen();
            
}
