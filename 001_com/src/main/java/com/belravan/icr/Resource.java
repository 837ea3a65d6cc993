/*
 * Base ICR resource that fixes a locale at construction and leaves the URI to each subclass.
 */
package com.belravan.icr;

import com.belravan.i18n.Locale;

/**
 * Resource - an ICR resource.
 * 
 */
public abstract class Resource
{
    final Locale locale;

    Resource(Locale locale)
    {
        this.locale = locale;
    }

    public abstract String getURI();
}
