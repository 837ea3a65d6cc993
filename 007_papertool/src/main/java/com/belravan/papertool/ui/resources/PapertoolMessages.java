/*
 * Looks up UI strings in the resource bundle named after this class, which is loaded once when the
 * class is initialised. The static getString overloads and the lazily created singleton both use
 * that bundle through the inherited lookup.
 */
package com.belravan.papertool.ui.resources;

import com.belravan.sdk.common.SDKMessages;

import java.util.ResourceBundle;

public class PapertoolMessages extends SDKMessages {
    
    private static ResourceBundle bundle = ResourceBundle.getBundle(PapertoolMessages.class.getName());
    private static PapertoolMessages INSTANCE;
    
    private PapertoolMessages(){
    	
    }
    
    public static PapertoolMessages getInstance(){
    	if (INSTANCE == null){
    		synchronized (PapertoolMessages.class) {
        		INSTANCE = new PapertoolMessages();
			}
    	}
    	return INSTANCE;
    }

    @Override
	protected ResourceBundle getBundle() {
		return bundle;
	}
    
	public static String getString(String key) {
		return getString(bundle, key);
	}

	public static String getString(String key, Object... params) {
		return getString(bundle, key, params);
	}

}
