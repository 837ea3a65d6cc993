/*
 * Serves strings by key from a resource bundle named after this class, loaded once at class
 * initialization. The static getters and a lazily created single instance both reach that bundle,
 * the instance through its getBundle override.
 */
package com.belravan.sdk.penlet.resources;

import com.belravan.sdk.common.SDKMessages;

import java.util.ResourceBundle;

public class DialogMessages extends SDKMessages {
    private static ResourceBundle bundle = ResourceBundle.getBundle(DialogMessages.class.getName());
    private static DialogMessages INSTANCE;
    
    private DialogMessages() {
    }
    
    public static DialogMessages getInstance() {
        if (INSTANCE == null) {
            synchronized(DialogMessages.class) {
                INSTANCE = new DialogMessages();
            }
        }
        return INSTANCE;
    }
    
    protected ResourceBundle getBundle() {
        return bundle;
    }
    
    public static String getString(String key) {
        return getString(bundle, key);
    }
    
    public static String getString(String key, Object... args) {
        return getString(bundle, key, args);
    }
}
