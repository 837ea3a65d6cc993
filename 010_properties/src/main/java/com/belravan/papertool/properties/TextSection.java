/*
 * Edits the text of a text element in a single labelled field. init copies the model's text into
 * the field, and setProperties copies the field back onto the input. The field is registered as a
 * modifying control, so edits reach the section listener.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IGraphicsText;
import com.belravan.papertool.ui.TextWithLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Section that edits the text of text elements.
 *
 */
public class TextSection extends PropertySourceSection
{
    private TextWithLabel text;

    /**
     * The implicit super() call selects SHEET style.
     */
    public TextSection()
    {
        // default is sheet
    }
    
    public TextSection(int style)
    {
        super(style);
    }

    @Override
    public Composite createClientArea(Composite parent)
    {
        this.setTitle("Text and Style");

        Composite composite = new Composite(parent, SWT.NONE);
        this.assignGridLayout(composite);

        this.text = createTextWithLabel(composite, "&Text");

        this.registerModifyingControl(this.text.getTextControl());
        return composite;
    }

    @Override
    protected void init(IPropertySource object)
    {
        // The input is cast to IGraphicsText, so init requires a text element. A null text shows
        // as an empty field.
        String txt = ((IGraphicsText)object).getText();
        this.text.setText((txt != null) ? txt : "");
    }

    /**
     * Writes straight onto the input model instead of calling setProperty, so the inherited
     * command map gets no entry from this section.
     */
    @Override
    protected void setProperties()
    {
        ((IGraphicsText)getInput()).setText(this.text.getText());
    }

    
    @Override
    public void validate()
    {
    }
}
