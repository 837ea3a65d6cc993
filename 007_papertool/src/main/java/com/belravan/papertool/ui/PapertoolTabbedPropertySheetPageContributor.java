package com.belravan.papertool.ui;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Single contributor instance to hook the Tabbed Property View extension to the Belravan Paper Tool
 */
public class PapertoolTabbedPropertySheetPageContributor implements ITabbedPropertySheetPageContributor {

    /**
     * One shared instance, so every tabbed property page is keyed to the same contributor id.
     */
    private static final PapertoolTabbedPropertySheetPageContributor INSTANCE =
        new PapertoolTabbedPropertySheetPageContributor();

    private PapertoolTabbedPropertySheetPageContributor() {
    }

    /**
     * Get singleton instance for the tabbed property page contributor of the Belravan Paper Tool
     * @return Contributor instance
     */
    public static ITabbedPropertySheetPageContributor getDefault() {
        return INSTANCE;
    }

    /**
     * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
     */
    public String getContributorId() {
        // This id must match the contributor id declared for the tabbed property tabs and
        // sections, or none are found.
        return "com.belravan.tabbed.properties.contributor";
    }
}
