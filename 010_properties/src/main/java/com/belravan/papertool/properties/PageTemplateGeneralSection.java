package com.belravan.papertool.properties;

import com.belravan.papertool.api.PaperSizeComposite;
import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.TextWithLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

// XXX - When a model is created for this, make sure live preview is done on 
// the property page that it shares with the Grid preferences
// XXX: Need to persist the margin changed listener pagetemplate.addListener(MarginChanged);
//	how can I ensure this is called at the right time?
public class PageTemplateGeneralSection extends PropertySourceSection implements IListener<PageMargins>
{
    /**
     * Holds page dimensions and margins and reports their validation errors.
     */
    private PaperSizeComposite paperSize;
    private TextWithLabel name;
    
    public PageTemplateGeneralSection()
    {
    }
    
    public PageTemplateGeneralSection(int style)
    {
        super(style);
    }
    
    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Page Size");
        Composite root = new Composite(parent, SWT.NONE);
        assignGridLayout(root);
        adapt(root);
        
        paperSize = new PaperSizeComposite(root, SWT.NONE);
        adapt(paperSize);
        
        // The paper size composite exposes five editable controls, indexes 0 to 4. Each must be
        // registered to trigger apply and validate.
        registerModifyingControl(paperSize.getControl(0));
        registerModifyingControl(paperSize.getControl(1));
        registerModifyingControl(paperSize.getControl(2));
        registerModifyingControl(paperSize.getControl(3));
        registerModifyingControl(paperSize.getControl(4));
        
        name = createTextWithLabel(root, "Name");
        registerModifyingControl(name.getTextControl());
        
        return root;
    }

    @Override
    protected void init(IPropertySource input)
    {
        IPageTemplate pageTemplate = (IPageTemplate) input;
        paperSize.setPageDimensions(pageTemplate.getPageDimensions());
        paperSize.setMargins(pageTemplate.getMargins());

        // TODO: Only do this if applying live preview style. Have to wrap this
        //		 class in order to actually do this, so I need a model.
        //		 I can move the getCurrentMargins() of the paper size composite to the left
        //		 side and add a more direct call back from this section. Like an trigger method
        //		 to set the mapping.
        paperSize.addMarginChangedListener(this);
        paperSize.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                paperSize.removeMarginChangedListener(PageTemplateGeneralSection.this);
            }
        });
        
        name.setText(toString(pageTemplate.getName()));
    }
    
    @Override
    public void validate()
    {
        paperSize.validate();
        setErrorMessage(paperSize.getErrorMessage());
    }
        
    @Override
    protected IPropertySource mapInput(Object input)
    {
        // A page stride is edited through its template, so both inputs show the same values.
        if(input instanceof IPageStride) input = ((IPageStride)input).getTemplate();
        return super.mapInput(input);
    }

    @Override
    protected void setProperties()
    {
        // With invalid sizes or margins, nothing is applied, including the name.
        if(paperSize.getErrorMessage() != null) return;
        setProperty("Resize Page", "afp.pagetemplate.resize", paperSize.getPageDimensions());
        // An empty name is stored as null rather than "".
        setProperty("Change Name", "afp.pagetemplate.name", name.getText().equals("") ? null : name.getText());
        setProperty("Margins", "afp.pagetemplate.margins", paperSize.getMargins());
    }

    @Override
    public void handleEvent(PageMargins data)
    {
        // Style 1 applies changes as a live preview
        if(getStyle() == SHEET)
        {
            apply();
        }
    }
}
