/*
 * Shows the project's external source paths in a read-only, single-column table whose only visible
 * button is relabelled Refresh. Pressing it asks Activator for the current project's external
 * source path list, resets the table input and adds the paths one at a time. Focus events from the
 * table are relayed to each registered property-focus listener, so another part can react to the
 * focused path.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.ui.editors.ConfigurationEditor;
import com.belravan.sdk.penlet.ui.editors.input.AbstractEditor;
import com.belravan.sdk.penlet.ui.editors.input.ActionTableEditor;
import com.belravan.sdk.penlet.ui.editors.input.TableEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Part listing the project's external source paths
 */
class SourcePathPart extends Part
{
    private static Logger log = Logger.getLogger(SourcePathPart.class);

    /**
     * The table has exactly one column, which is why the label provider answers only column index
     * 0.
     */
    private static final TableEditor.ColumnDesc[] columns = {
        new TableEditor.ColumnDesc("sourcepath", "Source Path", 400, true, false)
    };

    /**
     * Listeners are notified in registration order; a listener registered twice is notified twice.
     */
    List<GeneralPart.PropertyFocusChangedListener> focusChangeListeners = new ArrayList<GeneralPart.PropertyFocusChangedListener>();
    
    /**
     * Created along with the part, but made read-only, hooked to focus events and placed on the
     * page only in initialize.
     */
    ActionTableEditor tableEditor = new ActionTableEditor(
            this,
            SourcePathPart.columns,
            new ContentProvider(),
            new SourcePathLabelProvider());
    
    public SourcePathPart(final Composite parent, final FormToolkit toolkit)
    {
        super(parent, toolkit, "Source Path Configuration");
    }
    
    @Override
    public void initialize(final IManagedForm form) 
    {
        super.initialize(form);
        
        final AbstractEditor.FocusListener focusListener = new AbstractEditor.FocusListener()
            {
                @Override
                public void focus(final Object value) 
                {
                    SourcePathPart.this.firePropertyFocusChangedListerners(value);
                }
            };
        
        // Read-only because the rows come from the Refresh action, not from typing in the table.
        this.tableEditor.setReadonly(true);
        this.tableEditor.addFocusListener(focusListener);

        addLabel("External source paths:");
        addEditor(this.tableEditor, 20);
        
        // The add button is reused as Refresh; the remove, down and up buttons are hidden below
        // because the list shows the project's setting and is not edited here.
        this.tableEditor.getButton(ActionTableEditor.ADD_BUTTON).setText("Refresh");
        this.tableEditor.getButton(ActionTableEditor.ADD_BUTTON).addSelectionListener(new SelectionListener()    {

            @Override
            public void widgetDefaultSelected(final SelectionEvent e)
            {
                // NO OP
            }

            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final int entry = SourcePathPart.log.methodEntry();
                try
                {
                    // Walks from the editor to its current locale setting, then the penlet
                    // project, then the underlying project; the cast assumes the containing page
                    // belongs to a ConfigurationEditor, and a failed cast is caught by the last
                    // catch.
                    final List<String> paths = Activator.getExternalSourcePath(((ConfigurationEditor)SourcePathPart.this.getContainerPage().getEditor()).getCurrentLocaleSetting().getPenletProject().getProject());
                    // Setting a new empty list as input drops the rows of any earlier refresh
                    // before the fetched paths are added.
                    SourcePathPart.this.tableEditor.setInput(new ArrayList<String>());
                    for (final String path : paths)
                    {
                        SourcePathPart.this.tableEditor.addTableItem(path);
                    }
                    SourcePathPart.this.tableEditor.refresh();
                }
                catch (final IOException ex)
                {
                    // Each failure is logged against the entry token from methodExit's matching
                    // methodEntry call, and the table keeps whatever input it had when the failure
                    // occurred.
                    SourcePathPart.log.methodExitException(entry, ex);
                }
                catch (final CoreException ex)
                {
                    SourcePathPart.log.methodExitException(entry, ex);
                }
                catch (final Exception ex)
                {
                    SourcePathPart.log.methodExitException(entry, ex);
                }
            }});

        this.tableEditor.getButton(ActionTableEditor.REMOVE_BUTTON).setVisible(false);
        this.tableEditor.getButton(ActionTableEditor.DOWN_BUTTON).setVisible(false);
        this.tableEditor.getButton(ActionTableEditor.UP_BUTTON).setVisible(false);
    }

    public void addPropertyFocusChangedListener(final GeneralPart.PropertyFocusChangedListener listener)
    {
        this.focusChangeListeners.add(listener);
        // Hands this part to the listener through setData at registration time, before any focus
        // event is fired.
        listener.setData(this);
    }

    private void firePropertyFocusChangedListerners(final Object value)
    {
        for (final GeneralPart.PropertyFocusChangedListener listener : this.focusChangeListeners)
        {
            listener.focusChanged(value);
        }
    }
    
    /**
     * Content provider to get entries for the source path table
     */
    class ContentProvider implements IStructuredContentProvider 
    {
        public Object[] getElements(final Object inputElement) 
        {
            // Same handling as the localized table, except that a single String becomes a one-row
            // array; null and other types give no rows.
            if (inputElement instanceof List) 
                return ((List<?>)inputElement).toArray();
            else if (inputElement instanceof Object[]) 
                return (Object[])inputElement;
            else if (inputElement instanceof String) 
                return new Object[]{ inputElement };
            else 
                return new Object[0];
        }

        @Override
        public void dispose() 
        {
            // NO OP
        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) 
        {
            // NO OP
        }
    }

    /**
     * Label provider to fill the source path table
     */
    class SourcePathLabelProvider extends LabelProvider implements ITableLabelProvider 
    {
        public Image getColumnImage(final Object element, final int columnIndex) 
        {
            return null;
        }
        
        public String getColumnText(final Object element, final int columnIndex) 
        {
            // Non-string rows and any column other than 0 show the marker texts ERROR and ERROR1
            // instead of throwing.
            if (!(element instanceof String))
                return "ERROR";
            final String value = (String)element;
            switch(columnIndex) 
            {
            case 0 :
                {
                return value;
                }
            }
            
            return "ERROR1";
        }
    }
}
