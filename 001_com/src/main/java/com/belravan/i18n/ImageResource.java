package com.belravan.i18n;

import com.belravan.display.Image;

/**
 * Abstract Image Resource.
 * 
 */
public abstract class ImageResource extends DisplayableResource {
    /**
     * Constructor
     * 
     * @param id Resource ID
     */
    protected ImageResource(String id) { super(id); }

    /**
     * Abstract method used to get the image
     */
    abstract public Image getImage();
}
