/*
 * Base class for property dialog pages made of PropertySourceSection objects. createContents
 * builds a one-column, margin-less composite and lets the subclass add sections. addSection
 * creates each section's control, routes its errors to this page, feeds it the input as mapped by
 * that section, and disposes the section with its control. performOk collects one command per
 * section, executes them on the first section's command stack, and then calls apply on the first
 * section.
 */
package com.belravan.papertool.properties;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class PropertySourcePropertyPage extends PropertyPage implements IWorkbenchPropertyPage
{
	/**
	 * Style value that subclasses pass to their sections.
	 */
	protected static final int DIALOG = 0;
	
    /**
     * Counts the sections added so far, so that a separator goes above every section except the
     * first.
     */
    private int sectionCount = 0;
    private ArrayList<PropertySourceSection> sections = new ArrayList<PropertySourceSection>();
    
    @Override
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        addSections(composite, getInput());
        return composite;
    }

    protected abstract void addSections(Composite parent, IPropertySource input);

    protected void addSection(final PropertySourceSection section, Composite parent)
    {
        sectionCount++;
        if(sectionCount > 1) 
        {
            Label hr = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
            // GridData is only set under a GridLayout, because the layout data must match the
            // parent's layout type.
            if(parent.getLayout() instanceof GridLayout)
            {
                hr.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
            }
        }
        sections.add(section);
        Control control = section.createControl(parent);
        section.setErrorMessageHandler(new PropertySourceSection.PropertyPageMessageHandler(this));
        // The section's own mapInput decides what it edits. It may substitute the page input, as
        // ManifestSection does with its own document.
        section.setInput(getWorkbenchpart(), new StructuredSelection(section.mapInput(getInput())));
        control.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                section.dispose();
            }
        });
    }

    protected IPropertySource getInput()
    {
        return getElement().getAdapter(IPropertySource.class);
    }
    
    @Override
    public boolean performOk()
    {
        boolean success = true;
        
        // With no sections, OK succeeds without running anything.
        if(sections.size() > 0)
        {
            try
            {
                performApply();
                // Only the first section's apply runs after the commands. In dialog style this is
                // where ManifestSection saves its document.
                sections.get(0).apply();
            }
            catch (Exception e)
            {
                // Any exception makes performOk return false, which keeps the property dialog
                // open.
                success = false;
            }
        }
        
        return success;
    }
    
    protected void performApply()
    {
        Command command = null;
        if(sections.size() > 0)
        {
            PropertySourceSection section = sections.get(0);
            
            // A single section's command is executed directly. Two or more are bundled into one
            // CompoundCommand, so they execute as one command.
            if(sections.size() == 1) 
            {
                command = section.createCommand();
            }
            else 
            {
                CompoundCommand compound = new CompoundCommand();
                for(PropertySourceSection childSection : sections)
                {
                    compound.add(childSection.createCommand());
                }
                command = compound;
            }
            
            section.getCommandStack().execute(command);
        }
    }
    
    private IWorkbenchPart getWorkbenchpart()
    {
        // The active part of the active page is passed to each section along with its input.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
    }
}
