/*
 * Shows the elements of the current element's nearest IBaseCollection ancestor in depth order,
 * with the current element in bold. The forward and backward buttons each append a move command to
 * aggregatedCommands. createCommand then bundles those into one compound command and empties the
 * list. init, which reinit also calls on Escape or on model refresh, discards pending moves and
 * refreshes the table asynchronously.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.ui.actions.MoveCommand;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Section for changing the depth order of a paper element.
 *
 */
public class ZOrderSection extends PropertySourceSection
{
    private TableViewer zOrderTable;
    private IBaseCollection collection;
    private ZOrderLabelProvider zorderLabelProvider;
    /**
     * Holds the moves queued since the last init or createCommand, in click order.
     */
    private ArrayList<Command> aggregatedCommands = new ArrayList<Command>();
    private IPaperElement element;
    
    /**
     * The implicit super() call gives SHEET style, so selections and focus changes trigger apply.
     */
    public ZOrderSection()
    {
    }

    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Depth Order");

        Composite client = new Composite(parent, SWT.NONE);
        assignGridLayout(client, 2);
        this.zOrderTable = new TableViewer(client, SWT.BORDER);
        this.zOrderTable.setContentProvider(new ZOrderContentProvider());
        this.zorderLabelProvider = new ZOrderLabelProvider();
        this.zOrderTable.setLabelProvider(this.zorderLabelProvider);
        // client already has a GridLayout from assignGridLayout, so constrainSize attaches a
        // GridData here. That is why the cast below finds a non-null value.
        constrainSize(this.zOrderTable.getControl(), 170, 275);

        GridData gridData = (GridData)this.zOrderTable.getControl().getLayoutData();
        gridData.grabExcessVerticalSpace = true;
        this.zOrderTable.getControl().setLayoutData(gridData);

        Composite controls = new Composite(client, SWT.NONE);
        assignGridLayout(controls, 1);
        controls.setLayoutData(new GridData(SWT.TOP, -1, true, false));

        Button raise = new Button(controls, SWT.PUSH);
        Button lower = new Button(controls, SWT.PUSH);
        constrainSize(raise, 127, -1);
        constrainSize(lower, 127, -1);
        raise.setText("Move &Forward");
        lower.setText("Move &Backward");
        raise.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent evt)
            {
                // Forward passes lower=false to createMoveCommand.
                aggregatedCommands.add(createMoveCommand(false));
            }
        });

        lower.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent evt)
            {
                aggregatedCommands.add(createMoveCommand(true));
            }
        });

        // These registrations come after the selection adapters, so SWT notifies the adapters
        // first. The move is therefore queued before the section listener calls apply, which
        // reaches createCommand in SHEET style.
        registerModifyingControl(raise);
        registerModifyingControl(lower);

        adapt(controls);
        adapt(raise);
        adapt(lower);
        // adapt recurses into children, so adapting client also styles the table. In DIALOG style
        // adapt does nothing.
        adapt(client);

        return client;
    }

    /**
     * Override this method if a different move command is desired.
     *
     * @param lower true to move the element backward, false to move it forward
     * @return a command moving the current element by one step
     */
    protected Command createMoveCommand(boolean lower)
    {
        return new MoveCommand(element, 1, lower);
    }

    private void updateUI()
    {
        // Defers the table update to the display thread through asyncExec, after init has
        // returned.
        getPart().getSite().getShell().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                // An element with no IBaseCollection ancestor leaves the table showing its
                // previous input.
                if (collection != null)
                {
                    zOrderTable.setInput(collection);
                    zOrderTable.setSelection(new StructuredSelection(element));
                }
            }
        });
    }

    /**
     * Resets the selected object on which properties will be saved from the UI.
     *
     * @param object non-null section model
     */
    protected void init(IPropertySource object)
    {
        element = (IPaperElement)object;

        // The cast assumes the input implements IPaperElement.
        collection = (IBaseCollection)element.getAncestorOfType(IBaseCollection.class);
        zorderLabelProvider.setHighlightedObject(element);
        // Dropping queued moves here keeps commands from one element from being applied after the
        // selection has switched to another.
        aggregatedCommands.clear();
        updateUI();
    }

    /**
     * Overrides the base command building, so setProperties and the inherited command map play no
     * part. Returning null when nothing is queued makes apply execute nothing.
     */
    @Override
    public Command createCommand()
    {
        if (aggregatedCommands.size() == 0)
            return null;

        CompoundCommand compoundCommand = new CompoundCommand();

        for (int cmd = 0; cmd < aggregatedCommands.size(); cmd++)
            compoundCommand.add(aggregatedCommands.get(cmd));

        compoundCommand.setLabel("Change Z Order");
        // Clearing the list keeps a later apply from running the same moves twice.
        aggregatedCommands.clear();
        return compoundCommand;
    }

    protected void setProperties()
    {
        //DO NOTHING
    }

    public class ZOrderContentProvider implements IStructuredContentProvider
    {
        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        public Object[] getElements(Object input)
        {
            // The viewer input must be an IBaseCollection. Rows follow the order that
            // getChildrenByZOrder returns.
            return (((IBaseCollection)input).getChildrenByZOrder().toArray());
        }

    }

    public class ZOrderLabelProvider extends LabelProvider
        implements ITableLabelProvider, ITableFontProvider
    {
        private Object elementToHighlight;
        private Font defaultFont;
        private Font boldFont;

        public ZOrderLabelProvider()
        {
            initBoldFont();
        }

        private void initBoldFont()
        {
            defaultFont = JFaceResources.getDefaultFont();
            FontData fontData = defaultFont.getFontData()[0];
            fontData.setStyle(SWT.BOLD);
            // Builds a bold copy of the first FontData of the JFace default font on the same
            // device.
            boldFont = new Font(defaultFont.getDevice(), fontData);
        }

        public void setHighlightedObject(Object object)
        {
            elementToHighlight = object;
        }

        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        public String getColumnText(Object obj, int columnIndex)
        {
            // Each row shows the element's toString; concatenation turns a null into "null".
            return obj + "";
        }

        public Font getFont(Object obj, int columnIndex)
        {
            Font font = defaultFont;

            // The highlight check uses identity, so only the exact object passed to
            // setHighlightedObject turns bold.
            if (obj == elementToHighlight)
                font = boldFont;

            return font;
        }

        public void dispose()
        {
            // Only boldFont is disposed, because this provider created it. defaultFont comes from
            // JFace's shared font registry.
            boldFont.dispose();
            super.dispose();
        }

    }

    @Override
    public void validate()
    {
    }
}
