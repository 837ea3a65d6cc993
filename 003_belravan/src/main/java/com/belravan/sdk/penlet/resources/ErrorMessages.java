/*
 * Serves strings by key from a resource bundle named after this class, loaded once at class
 * initialization, and publishes the ERROR_MARKER constant; both getters pass that bundle to
 * SDKMessages.
 */
package com.belravan.sdk.penlet.resources;

import com.belravan.sdk.common.SDKMessages;

import java.util.ResourceBundle;

public abstract class ErrorMessages extends SDKMessages {
    public static final String ERROR_MARKER = "ERROR_MARKER"; //$NON-NLS-1$
    
    private static ResourceBundle bundle = ResourceBundle.getBundle(ErrorMessages.class.getName());
    
    public static String getString(String key) {
        return getString(bundle, key);
    }
    
    public static String getString(String key, Object... args) {
        return getString(bundle, key, args);
    }
}
