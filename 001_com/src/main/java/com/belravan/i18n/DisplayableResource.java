package com.belravan.i18n;

/**
 * Abstract displayable resource.
 */
public abstract class DisplayableResource extends Resource {
    /**
     * Constructor
     * 
     * @param id Resource ID
     */
    protected DisplayableResource(String id) { super(id); }
    
    /**
     * retrieve the data
     */
    public Object getDisplayable() {
        // Dispatch is by runtime type; a subclass that is neither text nor image yields null.
        if (this instanceof TextResource) {
            return ((TextResource)this).getText();
        } else if (this instanceof ImageResource) {
            return ((ImageResource)this).getImage();
        } else {
            return null;
        }
    }
}
