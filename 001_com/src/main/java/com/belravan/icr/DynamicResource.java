/*
 * Base for dynamic ICR resources, whose no-argument constructor falls back to the
 * system-configured locale.
 */
package com.belravan.icr;

import com.belravan.configuration.SystemConfig;
import com.belravan.i18n.Locale;

abstract class DynamicResource extends Resource
{
    DynamicResource ()
    {
        this(SystemConfig.getInstance().getLocale());
    }

    DynamicResource (Locale locale)
    {
        super(locale);
    }
}
