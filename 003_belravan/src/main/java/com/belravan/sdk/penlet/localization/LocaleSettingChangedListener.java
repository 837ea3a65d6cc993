package com.belravan.sdk.penlet.localization;

/**
 * Called when the active locale changes, with both the previous and the new setting.
 */
public interface LocaleSettingChangedListener {

    /**
     * change from locale oldLocale to locale newLocale.
     * 
     * @param oldLocale
     * @param newLocale
     */
    public void change(LocaleSetting oldLocale, LocaleSetting newLocale);
}
