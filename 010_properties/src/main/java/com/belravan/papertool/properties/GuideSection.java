/*
 * Lists the guides of the page template being edited and lets the user add horizontal or vertical
 * guides, remove selected ones, and move one by editing its position. Each change goes through the
 * command stack as a create, delete or property command. After each change, refreshGuides rebuilds
 * the table from both rulers, and updateUI re-enables the controls and loads the first selected
 * guide's position. Positions are held in pixels and shown in AU in the field, or in the workbench
 * default unit in the labels, so PixelConverter is applied on the way in and on the way out. The
 * section listens for unit changes on the Activator from creation until its composite is disposed.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.UnitField;
import com.belravan.papertool.ui.commands.CreateGuideCommand;
import com.belravan.papertool.ui.commands.DeleteGuideCommand;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.PixelConverter;
import com.belravan.papertool.units.Quantity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Section for adding, removing, and moving guides.
 *
 */
public class GuideSection extends PropertySourceSection implements IListener<Activator.UnitChangeEvent>
{
    /**
     * Its input is always a Guide array built by refreshGuides, which the selection helpers and
     * the label provider rely on when they cast.
     */
    private TableViewer guides;
    private UnitField   position;
    private Button      addHorz, addVert;
    private Button      remove;

    /**
     * @return     The template that is the top-level object being edited.
     */
    private IPageTemplate getInputTemplate()
    {
        // A page stride is mapped to its template; any other input type is reported on stderr and
        // gives null.
        Object input = getInput();
        
        if (input instanceof IPageStride)
            return ((IPageStride) input).getTemplate();
        if (input instanceof IPageTemplate)
            return (IPageTemplate) input;
        
        System.err.println("Error: Unknown input type");
        return null;
    }
    
    /**
     * Default constructor.
     */
    public GuideSection()
    {
        super();
    }

    /**
     * Constructor.
     * @param style The style flags associated with this section.
     */
    public GuideSection(int style)
    {
        super(style);
    }
    
    /*
     *  (non-Javadoc)
     * @see com.belravan.papertool.properties.PropertySourceSection#createClientArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Composite createClientArea(Composite parent)
    {
        setTitle("Guide positions");

        Composite result = new Composite(parent, SWT.NONE);
        
        // Setup the unit listener
        Activator.getDefault().addUnitChangeListener(this);
        // Pairs with the registration just above, so the Activator stops notifying this section
        // once its widgets are gone.
        result.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                // Remove the unit listener.
                Activator.getDefault().removeUnitChangeListener(GuideSection.this);
            }            
        });
        
        // Set the layout
        assignGridLayout(result, 2);
        
        // Guides list (multi-select)
        guides = new TableViewer(result, SWT.BORDER | SWT.MULTI);
        guides.setContentProvider(new ArrayContentProvider());
        guides.setLabelProvider(new GuideLabelProvider());
        // One column wide and four rows tall, so in the two-column grid the position field and the
        // three buttons stack in the second column beside it.
        guides.getControl().setLayoutData(new GridData(SWT.TOP, SWT.LEFT, true, false, 1, 4));
        constrainSize(guides.getControl(), 170, 275);
        
        // Position display / edit
        position = createUnitField(result, "Position:", true, 4096);
        position.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        
        // Add buttons
        addHorz = new Button(result, SWT.PUSH);
        addHorz.setText("Add &Horizontal Guide");
        addHorz.addListener(SWT.Selection, new AddGuideListener(true));
        addVert = new Button(result, SWT.PUSH);
        addVert.setText("Add &Vertical Guide");
        addVert.addListener(SWT.Selection, new AddGuideListener(false));
        
        // Remove button
        remove = new Button(result, SWT.PUSH);
        remove.setText("&Remove Guide(s)");
        remove.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Get the selected guides
                Guide[] selection = getSelectedGuides(guides.getSelection());
                
                if (selection != null)
                {
                    IPageTemplate template = getInputTemplate();
                    
                    // Delete them via the undo stack
                    DeleteGuideCommand command = new DeleteGuideCommand(template, selection);
                    
                    // Deletion runs on the command stack so it can be undone; the table holds its
                    // own array and must be rebuilt afterwards to drop the deleted guides.
                    getCommandStack().execute(command);
                    
                    // Update the UI
                    refreshGuides(template);
                    updateUI();
                }
            }            
         });
        remove.setLayoutData(new GridData(SWT.TOP, SWT.LEFT, true, false));
        
        // Add a listener for selection changes
        guides.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                updateUI();
            }            
        });
        
        // Register the position field
        registerModifyingControls(position.getTextControls());
        
        // Register the widgets
        adapt(guides.getControl());
        adapt(result);
        adapt(position);
        adapt(addHorz);
        adapt(addVert);
        adapt(remove);

        return result;
    }
    
    /**
     * Returns the first selected guide, or null when nothing is selected; with a multi-selection
     * the other guides are ignored for editing.
     */
    protected Guide getSelectedGuide(ISelection selection)
    {
        Guide[] guides = getSelectedGuides(selection);

        return guides.length < 1 ? null :
            guides[0];
    }
    
    /**
     * Expects a StructuredSelection whose elements are all Guide objects, which holds because the
     * table input is a Guide array; an empty selection gives an empty array, not null.
     */
    protected Guide[] getSelectedGuides(ISelection selection)
    {
        StructuredSelection sel = (StructuredSelection) selection;
        
        // Copy over the selection
        ArrayList<Object> objList = new ArrayList<Object>();
        
        objList.addAll( sel.toList() );
        Object[] copied = objList.toArray();
        
        // Change to Guides
        ArrayList<Guide> result = new ArrayList<Guide>();
        for (Object selected: copied)
        {
            result.add( (Guide)selected );
        }
        
        return result.toArray( new Guide[result.size()] );
    }
    

    @Override
    protected void init(IPropertySource source)
    {
        IPageTemplate template = getInputTemplate();
        
        // Refresh the guides
        refreshGuides(template);
        
        // Update the UI
        updateUI();
    }
    
    private void refreshGuides(IPageTemplate template)
    {
        // Build the total list of guides
        List<Guide> input = new ArrayList<Guide>();

        // The vertical ruler's guides are listed before the horizontal ruler's, so the table
        // groups guides by ruler in that order.
        input.addAll( template.getVerticalRuler().getGuides() );
        input.addAll( template.getHorizontalRuler().getGuides() );
        
        guides.setInput( input.toArray(new Guide[input.size()]) );
    }

    /**
     * Updates the UI for the selected guide
     */
    private void updateUI()
    {
        // Update the UI
        Guide selection = getSelectedGuide( guides.getSelection() );
        
        // Both controls depend only on whether anything is selected; when the selection clears,
        // the field keeps its last value.
        remove.setEnabled(selection != null);
        position.setEnabled(selection != null);

        if (selection != null)
        {
            // Compute the units
            Point converted = new Point( new Point(selection.getPosition(), selection.getPosition()) );

            int au = selection.isHorizontal()
           ? PixelConverter.pixelsToAU(converted).y
           : PixelConverter.pixelsToAU(converted).x;
            
            position.setValue(new Quantity(au, IPaperUnits.AU));
        }
        
        // Refreshed unconditionally so the labels follow any change to the underlying guides.
        guides.refresh();
    }
    
    @Override
    protected void setProperties()
    {
        Guide selection = getSelectedGuide( guides.getSelection() );
        
        if (selection != null)
        {
            // If the user updates the position, then it has affected the selected guide
            PrecisionPoint p = PixelConverter.auToPixels((int)position.getValue().convertTo(IPaperUnits.AU).getAmount());
            
            // Move the guide
            setProperty(selection, "Move Guide", "guide.position.changed", selection.isHorizontal() ? p.y : p.x);
        }
        
        guides.refresh();
    }

    @Override
    public void validate()
    {
        // Only the position field's own validation result is reported.
        setErrorMessage(position.validate());
    }

    /**
     * Called when the unit used to display guide position
     * is changed.
     * 
     */
    public void handleEvent(Activator.UnitChangeEvent e)
    {
        // Only the table is refreshed, so its labels re-render in the new default unit.
        updateUnit();
    }
    
    private void updateUnit()
    {
        // Refresh the viewer
        guides.refresh();
    }

    /** {@inheritDoc} */
    @Override
    protected boolean acceptSource(Object source)
    {
        // Only accept a guide
        // or a ruler
        if ((source instanceof Guide) || (source instanceof Ruler))
            return true;
        
        return false;
    }
    
    /**
     * Listener class for adding guides.
     *
     */
    private final class AddGuideListener implements Listener
    {
        /**
         * Set per button when the listener is created and never changed afterwards.
         */
        private boolean horz;
        
        public AddGuideListener(boolean horizontal)
        {
            this.horz = horizontal;
        }

        @Override
        public void handleEvent( Event event )
        {
            IPageTemplate      template = getInputTemplate();
            Ruler              ruler    = horz ?
                                          template.getVerticalRuler() : // Horizontal guides belong to the vertical ruler
                                          template.getHorizontalRuler();
            
            // Create a new guide
            CreateGuideCommand command  = new CreateGuideCommand(ruler, 0);
            getCommandStack().execute( command );
            
            // Now refresh UI
            refreshGuides( template );
            // Selecting the created guide lets the selection listener call updateUI, which enables
            // the field and loads the guide's position.
            guides.setSelection( new StructuredSelection(command.getCreatedGuide()) );
        }
    }
    
    /**
     * Generates labels for guides based on
     * orientation and the preference list's current unit to display
     * the guide position.
     *
     */
    public class GuideLabelProvider extends LabelProvider
    {
        /*
         *  (non-Javadoc)
         * @see org.eclipse.jface.viewers.BaseLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element)
        {
            // Only Guide elements reach here because the table input is a Guide array.
            Guide guide = (Guide) element;
            
            String qualifier = guide.isHorizontal() ? "Horizontal: " : "Vertical: ";
            String result = "";
            
            // Labels use the conversion for the guide's own axis, matching the position field.
            PrecisionPoint v = PixelConverter.pixelsToAU(new Point(guide.getPosition(), guide.getPosition()));

            // The AU value is converted to the workbench default unit, so a unit change needs the
            // table refresh that updateUnit performs.
            Quantity position = new Quantity(guide.isHorizontal() ? v.y : v.x, IPaperUnits.AU).convertTo(Activator.getDefault().getDefaultUnit());
            
            result += qualifier + position.toString(true);
            
            return result;
        }
    }
}
