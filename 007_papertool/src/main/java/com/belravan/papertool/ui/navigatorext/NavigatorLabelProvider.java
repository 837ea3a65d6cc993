/*
 * Supplies navigator labels without icons: resources show their name, documents the file name from
 * their path, page templates their name or a placeholder when unnamed, and anything else its
 * string form.
 */
package com.belravan.papertool.ui.navigatorext;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 *  Labels for the Navigator tree
 */
public class NavigatorLabelProvider extends LabelProvider {

    @Override
    public Image getImage(Object element) {
        // TODO: Icons!!!

        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof IResource)
            return ((IResource)element).getName();
        
        if (element instanceof IAnotoDocument)
            return new File(((IAnotoDocument)element).getPath()).getName();
        
        if (element instanceof IPageTemplate) {
        	String name = ((IPageTemplate)element).getName();
        	return  (name == null) ? "<Unnamed page template>" : name;
        }
            

        // String concatenation turns a null element into the text "null" instead of throwing.
        return element + "";
    }

}
