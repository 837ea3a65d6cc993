/*
 * Serves strings by key from a resource bundle named after this class, loaded once at class
 * initialization; both getters hand that bundle to the inherited SDKMessages lookup.
 */
package com.belravan.sdk.penlet.resources;

import com.belravan.sdk.common.SDKMessages;

import java.util.ResourceBundle;

public abstract class ViewMessages extends SDKMessages {
    private static ResourceBundle bundle = ResourceBundle.getBundle(ViewMessages.class.getName());
    
    public static String getString(String key) {
        return getString(bundle, key);
    }
    
    public static String getString(String key, Object... args) {
        return getString(bundle, key, args);
    }
}
