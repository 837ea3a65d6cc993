package com.belravan.display;

/**
 * Default transition used when no other transitions are specified.
 */
class DefaultTransition extends Transition {
    
    /**
     * Creates the default transition.
     */
    public DefaultTransition() {
        super(false);
    }
    
    /**
     * No animation takes place. Only the target is painted, so execute has nothing left to draw.
     */
    void start(Displayable from, Displayable to, Display display) {
        // Call schedule paint to force the update of the off-screen
        // image for "to" and put the new information on the screen.
        to.schedulePaint();
    }
    
    /**
     * Intentionally empty, because start already painted the target.
     */
    protected void execute(Image fromSurface, Image toSurface, Graphics g) {
    };

}
