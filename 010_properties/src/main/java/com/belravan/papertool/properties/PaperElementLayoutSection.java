/*
 * Edits a paper element's layout strategy through a single strategy control whose child controls
 * are registered as modifying controls. init enables the control only when the element already has
 * a strategy and loads that strategy. setProperties writes the control's strategy back as
 * "afp.layout". validate is empty, so this section never reports an error.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.ui.DefaultLayoutStrategyControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

public class PaperElementLayoutSection extends PropertySourceSection
{
    private DefaultLayoutStrategyControl layoutStrategy;

    public PaperElementLayoutSection(int style)
    {
        super(style);
    }
    
    public PaperElementLayoutSection()
    {
    }

    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Layout");
        Composite root = new Composite(parent, SWT.NONE);
        assignGridLayout(root);
        layoutStrategy = new DefaultLayoutStrategyControl(root, SWT.NONE);
        registerChildrenAsModifyingControls(layoutStrategy);
        adapt(root);
        return root;
    }

    @Override
    protected void init(IPropertySource input)
    {
        // Reads the element through getInput() rather than the parameter.
        IPaperElement element = (IPaperElement) getInput();
        boolean hasLayout = element.getLayoutStrategy() != null;
        layoutStrategy.setEnabled(hasLayout);
        layoutStrategy.setLayoutStrategy(element.getLayoutStrategy());
    }

    @Override
    protected void setProperties()
    {
        setProperty("Layout", "afp.layout", layoutStrategy.getLayoutStrategy());
    }

    @Override
    public void validate()
    {
    }

}
