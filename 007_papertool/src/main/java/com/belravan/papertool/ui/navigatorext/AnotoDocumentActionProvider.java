/*
 * Navigator action provider whose context-menu hook adds no entries and only prints a marker to
 * standard error.
 */
package com.belravan.papertool.ui.navigatorext;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.navigator.CommonActionProvider;

public class AnotoDocumentActionProvider extends CommonActionProvider {
    public AnotoDocumentActionProvider() {
        super();
    }

   
    public void fillContextMenu(IMenuManager menu) {
        // nothing to do yet
    	System.err.println("TODO");
    }

}
