package com.belravan.papertool.model;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A IPageStride is an arithmetic sequence of pages
 * 
 *

 */
public interface IPageStride extends IPropertySource {

    /**
     * A stride pairs one template with the set of pages it is applied to.
     */
    IPageTemplate getTemplate();

    IPageSet getPageSet();
}
