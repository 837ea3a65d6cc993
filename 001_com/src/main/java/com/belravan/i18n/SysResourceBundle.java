/*
 * Serves bundle resources by reading each requested path through the VirtualVM given at
 * construction, while locale and configuration go to the superclass.
 */
package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.runtime.VirtualVM;

import java.io.InputStream;

public class SysResourceBundle extends AbstractResourceBundle
{

    private VirtualVM sysResourceVVM;

    public SysResourceBundle(Locale locale, Config config,
        VirtualVM sysResourceVVM)
    {
        super(locale, config);
        this.sysResourceVVM = sysResourceVVM;
    }

    protected InputStream getResourceStream(String resourcePath)
    {
        // Each call goes straight to the stored VirtualVM; nothing is cached here.
        return sysResourceVVM.getResourceAsStream(resourcePath);
    }

}
