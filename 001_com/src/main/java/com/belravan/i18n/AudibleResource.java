package com.belravan.i18n;

/**
 * Abstract audible resource
 * 
 */
public abstract class AudibleResource extends Resource {
    /**
     * Constructor
     * 
     * @param id Resource ID
     */
    protected AudibleResource(String id) { super(id); }
}
