/*
 * Edits an element's position and size in four unit fields. init loads location and size as AU
 * quantities, picks AU rounding for shapes, and disables the fields when the element is
 * size-locked. setProperties converts each field back to AU, rounds it to a whole number, and sets
 * x, y, width and height. A changed x or y also clears the matching guide. validate reports only
 * the first field error.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPropertyLock;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.ui.UnitField;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Quantity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class PaperElementBoundsSection extends PropertySourceSection
{
    private UnitField x;
    private UnitField y;
    private UnitField w;
    private UnitField h;
    
    public PaperElementBoundsSection(int style)
    {
        super(style);
    }
    
    public PaperElementBoundsSection()
    {
    }
    
    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Position and Size");
		Composite root = new Composite(parent, SWT.NONE);
		assignGridLayout(root);
        
		x = createUnitField(root, "X:", true, 4096);
		y = createUnitField(root, "Y:", false, 4096);
		w = createUnitField(root, "Width:", false, 4096);
		h = createUnitField(root, "Height:", false, 4096);
		adapt(root);
		
		registerModifyingControls(x.getTextControls());
		registerModifyingControls(y.getTextControls());
		registerModifyingControls(h.getTextControls());
		registerModifyingControls(w.getTextControls());
		
		return root;
    }

    @Override
    protected void init(IPropertySource input)
    {
        IPaperElement element = (IPaperElement) input;
        // Uses the precise coordinates, so the fields show fractional AU values as stored.
        x.setValue(new Quantity(element.getLocation().preciseX, IPaperUnits.AU));
        y.setValue(new Quantity(element.getLocation().preciseY, IPaperUnits.AU));
        w.setValue(new Quantity(element.getSize().preciseWidth, IPaperUnits.AU));
        h.setValue(new Quantity(element.getSize().preciseHeight, IPaperUnits.AU));
        
        // Make the fields snap to an appropriate value
        UnitField.IValueModifier modifier = input instanceof IShape ? UnitField.AU_ROUNDING_MODIFIER : null;
        x.setValueModifier(modifier);
        y.setValueModifier(modifier);
        w.setValueModifier(modifier);
        h.setValueModifier(modifier);

        // Must come after the values are set, since it only changes enabled state.
        updateUI();
    }
    
    @Override
    protected String[] getApplicablePropertyNames()
    {
        return new String[] {"afp.location", "afp.size", "afp.layout"};
    }
    
    // TODO: put this in validation
    private void updateUI()
    {
        IPaperElement element = (IPaperElement) getInput();
        // A size lock disables all four fields, including the position fields, not just width and
        // height.
        boolean isSizeLocked = element.getPropertyLock().contains(IPropertyLock.SIZE_LOCK);
        x.setEnabled(!isSizeLocked);
        y.setEnabled(!isSizeLocked);
        w.setEnabled(!isSizeLocked);
        h.setEnabled(!isSizeLocked);
    }

    @Override
    public void setProperties()
    {
        IPaperElement element = (IPaperElement) getInput();
        Double xPos = toAu(x.getValue());
        Double yPos = toAu(y.getValue());
        Double width = toAu(w.getValue());
        Double height = toAu(h.getValue());
        
        // Remove the guide info from the paper element to force out of guide
        if(setProperty("X", "afp.shape.x", xPos)) setProperty("Guide", "afp.guide.horz", null);
        // The y field pairs with the vertical guide, as x pairs with the horizontal one.
        if(setProperty("Y", "afp.shape.y", yPos)) setProperty("Guide", "afp.guide.vert", null);
        setProperty("Width", "afp.shape.w", width);
        setProperty("Height", "afp.shape.h", height);
    }
    
    private Double toAu(Quantity value)
    {
        // Converts to AU and rounds to the nearest whole unit; for example, 12.6 AU becomes 13.0.
        // Math.round returns a long, which is cast to double and boxed.
        return (double) Math.round(value.convertTo(IPaperUnits.AU).getAmount());
    }
    
    @Override
    public void validate()
    {
    		// The chain stops at the first failing field, in the order x, y, width, height. If
    		// both x and width are invalid, only x's message is shown.
    		String message = x.validate();
    		message = (message == null) ? y.validate() : message;
    		message = (message == null) ? w.validate() : message;
    		message = (message == null) ? h.validate() : message;
        setErrorMessage(message);
    }

}
