/*
 * Renders each LocalizedProperty row as three text columns with no images: the property's
 * descriptive label, its value as a string, and the name of its locale.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocalizedProperty;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider to fill the localized table
 */
class LocalizedLabelProvider extends LabelProvider implements ITableLabelProvider
{

    public Image getColumnImage(Object element, int columnIndex) 
    {
        return null;
    }
    
    public String getColumnText(Object element, int columnIndex) 
    {
        // Every row element is taken to be a LocalizedProperty; any other type throws
        // ClassCastException here.
        LocalizedProperty prop = (LocalizedProperty)element;
        switch(columnIndex) 
        {
        case 0: return prop.getPropertyDesciption().getLabel();
        case 1: {
            Object value;
            // A null value or a null locale shows as an empty cell rather than the text "null".
            return (value = prop.getValue()) == null ? "" : value.toString();
        }
        case 2: 
            return prop.getLocale() == null ? "" : prop.getLocale().getLocaleName();
        }
        
        // Column indexes outside 0 to 2 also give an empty cell.
        return "";
    }


    
}
