package com.belravan.i18n;

public abstract class TextResource extends DisplayableResource
{
    /**
     * protected constructor is meant to be called only from constructor of
     * derived classes
     *
     * @param resourceID
     */
    protected TextResource(String resourceID)
    {
        super(resourceID);
    }

    public abstract String getText();

    /**
     * return string value of this resource
     */
    public String toString()
    {
        // Printing or concatenating a text resource yields whatever getText() returns.
        return getText();
    }
}
