package com.belravan.display;

/**
 * Displayable represents any drawable element of the OLED.
 * 
 * 
 */
public abstract class Displayable {
	/**
	 * The display that this Displayable is visible on; null while it is not shown.
	 */
	Display currentDisplay;
	int[] displayableDimensions;
	/**
	 * An off-screen image that can be rendered into
	 */
	Image offScreenImage;

	Graphics graphics;

	void allocateBuffer(int width, int height) {
		offScreenImage = new Image(width, height, (byte) 0);
	}

	// the default constructor handles the most common cases of allocating a
	// buffer the size of the display.
	Displayable() {
		this(true);
	}

	/**
	 * @param allocatePrivateBuffer
	 *            if true this will allocate a private off-screen buffer the
	 *            size of the display
	 */
	Displayable(boolean allocatePrivateBuffer) {
		// Passing false leaves offScreenImage null, so painting goes through a copy of the display
		// graphics instead.
		if (allocatePrivateBuffer) {
			allocateBuffer(Display.getWidth(), Display.getHeight());
		}
	}

	/**
	 * Paints this displayable and refreshes the screen once any running
	 * transition has completed.
	 */
	final void schedulePaint() {
	    
		// graphics is only non-null between notifyShown and notifyHidden. A hidden displayable
		// paints nothing.
		if (graphics != null) {
		    // wait for any running transition to finish
		    currentDisplay.waitForTransitionComplete();
    		
		    /*
             * Cache the graphics from the displayable, since it can be set
			 * to null while we are waiting.
			 */
			final Graphics cachedGraphics = graphics; 
			
			if (cachedGraphics != null) {
				callPaint(cachedGraphics);
				cachedGraphics.refreshScreen();
			}
		}
	}

	/**
	 * This actually executes the paint method without refreshing the screen.
	 */
	final void executePaint() {
		/*
		 * Cache the graphics from the displayable, since it can be set
		 * to null concurrently.
		 */
		final Graphics cachedGraphics = graphics;
		if (cachedGraphics != null) {
			callPaint(cachedGraphics);
		}
	}

	/*
	 * Prevent one offending paint from bringing down the system
	 */
	final void callPaint(Graphics g) {
		// Throwable is caught so that one failing paint is only logged. Callers continue
		// afterwards.
		try {
			paint(g);
		} catch (Throwable e) {
			System.out.println("Canvas.callPaint: Exception!");
			e.printStackTrace();
		}
	}

	/**
	 * This method is called to notify the Displayable that it has been made
	 * visible. When this method is called, this Displayable is visible.
	 */
	protected void notifyShown(Display d){
		notifyShown(d,Display.getGraphics());
	}

	/**
	 * internal version which takes a graphics context to draw to if there is no private buffer
	 * @param d
	 * @param gc
	 */
	void notifyShown(Display d,Graphics gc) {
		
		// set the current display being drawn to.
		currentDisplay = d;
		
		// allocate a graphics context from the surface we're to draw to
		Graphics displayGraphics; 
		// With a private buffer, painting goes to the off-screen image, clipped like gc.
		if(offScreenImage != null) {
		    
		    Graphics g = Graphics.getGraphics(offScreenImage);
		    
		    // set the new context  to the clip of the current context.
		    g.setClip(gc);
		    
		    // set the graphics context to the created graphics
		    graphics = g;
		} else {
		    displayGraphics = Display.getGraphics();
	            graphics = displayGraphics.create();
		}
	}

	/**
	 * This method is called to notify the Displayable that it has been hidden.
	 * When this method is called, this Displayable is the one being hidden.
	 * This Displayable may release resources that are being held for the
	 * Displayable when it is hidden.
	 */
	protected void notifyHidden(Display d) {
		/*
		 * remove the display being drawn to and the graphics object
		 */
		currentDisplay = null;
		// With graphics null, schedulePaint and executePaint become no-ops. With currentDisplay
		// null, isCurrent returns false.
		graphics = null;
	}

	/**
	 * Subclasses of Displayable should override this method also if they do
	 * any drawing that overwrites the "system traylet" area that this displayable
	 * was supposed to notify App system tray shown.
	 * App shall only call repaint after the corresponding NotifyShown.
	 */
	protected void notifySystemTrayShown() {
	    /*
         * NOOP Default behavior of displayables is to leave the screen as is.
         * Apps should override this.
         */
	}

	/**
	 * Subclasses of Displayable should override this method also if they do
	 * any drawing that overwrites the "system traylet" area that this displayable
	 * was supposed to notify App system tray hidden.
	 * App shall only call repaint after the corresponding NotifyHidden.
	 */
	protected void notifySystemTrayHidden() {
		if (null != graphics) { 
			schedulePaint();
		}
	}
	
	/**
	 * Test whether this Displayable is the current one on the display.
	 * 
	 * @return true if this screen is the current one and false if it is not.
	 */
	public boolean isCurrent() {
		boolean ret = false;
		
		synchronized (Display.OLEDUILock) {
			// Current means shown and not yet hidden, that is, currentDisplay is set.
			ret = (currentDisplay != null);
		}
		return ret;
	}

	/*
	 * implementation un-synchronized methods of width and height
	 */
	int getWidth() {
	    // Returns 0 when no private buffer was allocated.
	    return offScreenImage != null ? offScreenImage.width : 0;
	}

	int getHeight() {
	    return offScreenImage != null ? offScreenImage.height : 0;
	}

	Graphics getGraphics(){
		return graphics;
	}
	
        /**
         * access to the backing buffer for use by transitions
         * @return
         */
        protected Image getSurface() {
            return offScreenImage;
        }
	
	/**
	 * Paint method for this particular draawble UI
	 * @param g
	 */
	protected abstract void paint (Graphics g);
	

}
