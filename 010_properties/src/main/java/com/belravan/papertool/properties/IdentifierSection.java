/*
 * Edits an element's description through a single Name field. For shapes, init prefers the area
 * name known to the shape's penlet nature and writes the chosen text back to the element.
 * setProperties renames that area in the nature before it stores the new description, and it
 * compares against currentDescription, so init must run first.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.CodeGenerationException;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.UnknownAreaException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * GUI for naming/etc an element
 * 
 *
 */
public class IdentifierSection extends PropertySourceSection
{
    public IdentifierSection()
    {
        super();
    }

    public IdentifierSection(int style)
    {
        super(style);
    }

    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("");
        
        Composite result = new Composite(parent, SWT.NONE);
        assignGridLayout(result);
        
        name    = createTextWithLabel(result, "Name:");
        
        registerModifyingControl(name.getTextControl());
        
        return result;
    }

    @Override
    protected void init(IPropertySource source)
    {
        element = (IPaperElement)source;
        currentDescription = element.getDescription();
        if (element instanceof IShape)
        {
        	IShape shape = (IShape)element;
        	PenletNature nature = NatureHelper.GetNature(shape);
        	if (nature != null)
        	{
        		try
        		{
					// The nature's areas are looked up by the shape's area id; a missing entry
					// keeps the element's own description.
					AreaDesc areaDesc = nature.getAreas().get(shape.getAreaID().getId());
					if (areaDesc != null)
						currentDescription = areaDesc.getAreaName();
				}
        		catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
        		catch (CodeGenerationException e)
				{
					e.printStackTrace();
				}
        		catch (CoreException e)
				{
					e.printStackTrace();
				}
        	}
        	// With neither a description nor an area name, a name is built from the id, so area id
        	// 7 becomes "Area7".
        	if (currentDescription == null)
        		currentDescription = "Area" + shape.getAreaID().getId();
        	// Stored on the element so that later reads see the same name the field shows.
        	element.setDescription(currentDescription);
        }
        // Non-shape elements without a description show an empty field, which also keeps
        // currentDescription non-null for the equals call in setProperties.
        if (currentDescription == null)
        	currentDescription = "";
        name.setText(currentDescription);
    }

    @Override
    protected void setProperties()
    {
    	String description = name.getText();
    	if (element instanceof IShape && !currentDescription.equals(description))
    	{
    		PenletNature nature = NatureHelper.GetNature((IShape)element);
    		if (nature != null)
    		{
        		try
				{
					// Every non-word character is removed from both names before the rename, so
					// "My Area!" is passed as "MyArea".
					nature.renameArea(currentDescription.replaceAll("\\W",  ""), description.replaceAll("\\W", ""));
				}
				catch (IllegalArgumentException e)
				{
					// Also thrown for a name that only differs from the old one in case or
					// punctuation, so the description is still stored.
					e.printStackTrace();
				}
				catch (UnknownAreaException e)
				{
					e.printStackTrace();
					// These two failures return before the description is stored, so the element
					// keeps its old name.
					return;
				}
				catch (CodeGenerationException e)
				{
					e.printStackTrace();
					return;
				}
    		}
    	}
        setProperty("Description", "afp.desc", description);
    }

    /**
     * Any text is accepted, including an empty name.
     */
    @Override
    public void validate()
    {
    }

    
    private TextWithLabel name;
    
    IPaperElement	element;
    String			currentDescription;
}
