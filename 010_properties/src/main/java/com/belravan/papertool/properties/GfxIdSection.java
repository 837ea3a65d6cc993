/*
 * Edits the graphics identity of a graphics element: its numeric id, z order and do-not-render
 * flag, plus a read-only hex view of the combined value. createClientArea builds the widgets and
 * init fills them from the element's GfxID. validate checks both numbers and looks for a different
 * element holding the same combined value in the enclosing collection. computeGfxID is the one
 * place that turns form text into a GfxID, and updateFullId, validate and setProperties all go
 * through it, so the widgets must exist before any of them run.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.GfxID;
import com.belravan.papertool.model.IGraphicsCollection;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.ui.TextWithLabel;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class GfxIdSection extends PropertySourceSection
{
    public GfxIdSection()
    {
        super();
    }

    public GfxIdSection(int style)
    {
        super(style);
    }

    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Graphics Properties");
        
        Composite result = new Composite(parent, SWT.NONE);
        assignGridLayout(result);
        
        GfxID             = createTextWithLabel(result, "&Graphics Id");
        zOrder            = createTextWithLabel(result, "&Z Order");
        donotrender       = new Button(result, SWT.CHECK);
        donotrender.setText("Graphics element is a user control (does not render in viewer)");
        adapt(donotrender);
        
        // Not registered as a modifying control and never read back, so it only displays what
        // updateFullId writes.
        fullId            = createTextWithLabel(result, "Full ID (hex)", 12);
        
        adapt(result);

        // The checkbox is registered alongside the two text fields, so toggling it counts as a
        // change just as typing does.
        registerModifyingControl(GfxID.getTextControl());
        registerModifyingControl(zOrder.getTextControl());
        registerModifyingControl(donotrender);
        
        return result;
    }

    @Override
    protected void init(IPropertySource source)
    {
        GfxID local = ((IGraphicsElement)source).getGfxID();

        GfxID.setText(Integer.toString(local.getId()));
        zOrder.setText(Integer.toString(local.getZOrder()));
        donotrender.setSelection(local.doNotRender());
        
        // Done last so the hex display reflects the three values just loaded into the form.
        updateFullId();
    }

    /**
     * When the form cannot be parsed, computeGfxID returns null and the previous hex text stays in
     * place.
     */
    private void updateFullId()
    {
        if (computeGfxID() != null)
            fullId.setText("0x" + Long.toHexString(computeGfxID().getValue()));
    }

    @Override
    public void validate()
    {
        String errorMessage = null;

        // Only do validation against the current object
        errorMessage = validateInteger("Graphics id", GfxID.getText());
        // The checks run in order and the first failure wins: with id "abc" the id error is
        // reported and the z order is not examined.
        if (errorMessage == null)
            errorMessage = validateInteger("Z order", zOrder.getText());

        // Verify that the target id is not being used elsewhere
        if (errorMessage == null)
        {
            IGraphicsElement original   = (IGraphicsElement) getInput();
            IGraphicsCollection collection = (IGraphicsCollection) original.getAncestorOfType(IGraphicsCollection.class);
            GfxID id = computeGfxID();
            
            // Skipped when the form yields no GfxID or the element has no collection ancestor, so
            // only the integer checks apply then.
            if (id != null && collection != null)
            {
                IGraphicsElement target  = collection.getChild(id.getValue());
                // Compared by identity: finding the element itself under the new value is no
                // clash, only a different element is. The message shows the value in hex, the same
                // form as the full-id field.
                if (target != null && target != original)
                    errorMessage = MessageFormat.format("There is already a graphics object with id {0}", Long.toHexString(id.getValue()) );
            }
        }

        // Update the resulting write-only id
        updateFullId();

        setErrorMessage(errorMessage);
    }

    @Override
    protected void setProperties()
    {
        setProperty("Change Gfx Properties", "afp.id", computeGfxID().getValue());
    }
    
    /**
     * Parse the form in order to compute the resulting GfxID.
     *
     * @return     The containing GfxID reflecting the current state of the form,
     *             or null if it cannot be computed from the current form state.
     */
    private GfxID computeGfxID()
    {
        // Any failure, from text that toInt rejects to an input that is not a graphics element,
        // becomes a null result instead of an exception.
        try
        {
            IGraphicsElement element = (IGraphicsElement)getInput();
            GfxID id = element.getGfxID();
            
            return id.setId(toInt(GfxID.getText(), false))
                     .setZOrder(toInt(zOrder.getText(), false))
                     .setDoNotRender(donotrender.getSelection());
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    
    private TextWithLabel GfxID;
    private TextWithLabel zOrder;
    private TextWithLabel fullId;
    private Button donotrender;
}
