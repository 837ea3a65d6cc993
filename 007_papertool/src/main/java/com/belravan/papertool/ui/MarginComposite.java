package com.belravan.papertool.ui;

import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.dialogs.MarginDialog;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Quantity;
import com.belravan.papertool.units.Unit;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/** A composite to display margin information in a particular unit and to properly update the particular unit
 * whenever the user changes it.
 */
public class MarginComposite extends Composite implements IListener<Activator.UnitChangeEvent> {

	// === Private fields ===========================================================================

    /** The label in which the margins are displayed */
    private Label infoLabel;
    
    /**
     * Starts as four zero margins until setMargins() or the dialog supplies real ones.
     */
    private PageMargins marginsInAu = new PageMargins(new int[4]);
    
	// === Private fields ===========================================================================

    /** Separator for margin texts */
    private String textSeparator = null;
    
    /** Label for left margin */
    private String leftMarginLabel = null;

    /** Label for right margin */
    private String rightMarginLabel = null;
    
    /** Label for top margin */
    private String topMarginLabel = null;
    
    /** Label for bottom margin */
    private String bottomMarginLabel = null;
    
    /** Label for vertical margin */
    private String verticalMarginLabel = null;
    
    /** Label for horizontal margin */
    private String horizontalMarginLabel = null;
    
    private ChangeListenerList<PageMargins> listeners = new ChangeListenerList<PageMargins>();

    
	// === Construction and Initialization ==========================================================
	public MarginComposite(Composite parent, int style) {
		super(parent, style);
		
		textSeparator = PapertoolMessages.getString("PaperProperties.textSeparator"); //$NON-NLS-1$	
        leftMarginLabel = PapertoolMessages.getString("PaperProperties.leftMarginLabel") + " "; //$NON-NLS-1$						 //$NON-NLS-2$			
        // The right and bottom labels begin with the separator, so they read as a continuation of
        // the left and top text.
        rightMarginLabel = textSeparator + " " + PapertoolMessages.getString("PaperProperties.rightMarginLabel") + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        topMarginLabel = PapertoolMessages.getString("PaperProperties.topMarginLabel") + " "; //$NON-NLS-1$							 //$NON-NLS-2$
        bottomMarginLabel =textSeparator + " " + PapertoolMessages.getString("PaperProperties.bottomMarginLabel") + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$	
        verticalMarginLabel = PapertoolMessages.getString("PaperProperties.verticalMarginLabel") + " "; //$NON-NLS-1$						 //$NON-NLS-2$	
        horizontalMarginLabel = PapertoolMessages.getString("PaperProperties.horizontalMarginLabel") + " "; //$NON-NLS-1$						 //$NON-NLS-2$
        
        
    	// add a grouping
     	setLayout(new FillLayout());
     	Group marginGroup = new Group(this, SWT.NONE);
     	marginGroup.setText(PapertoolMessages.getString("PaperProperties.paperMargins")); //$NON-NLS-1$

     	// Two columns hold the info label and the change link side by side.
     	GridLayout marginInfoLayout = new GridLayout(2, false);
     	marginInfoLayout.marginBottom = 0;
     	marginInfoLayout.marginTop = 0;
     	marginGroup.setLayout(marginInfoLayout);
     	
     	createControl(marginGroup);
	}
	
	// === Public Methods ===========================================================================

    /** Build the UI 
     * @param parent the parent that will hold this control
     */
    public void createControl(Composite parent) {
    	
    	// Display of the current margin info
    	infoLabel = new Label(parent, SWT.NONE);
        infoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        updateInfoLabel();

        // Link to trigger the margin changes
        Link changeMarginsLink = new Link(parent, SWT.NONE);
        changeMarginsLink.setText("<a>" + PapertoolMessages.getString("PaperProperties.changeMarginButton") + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        changeMarginsLink.addListener (SWT.Selection, new Listener() {
        	public void handleEvent(Event e) {
        		openMarginDialog();
        	}        	
        });
        
        // Make sure we know when measurement units change so we can update the text of the infoLabel
        Activator.getDefault().addUnitChangeListener(this);
        // Paired with the registration above, so the activator stops notifying this composite once
        // it is disposed.
        addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				Activator.getDefault().removeUnitChangeListener(MarginComposite.this);
			}
        });
    }
    
    private void updateInfoLabel() {
    	String info = getInfo();
    	infoLabel.setText(info);
    	infoLabel.setToolTipText(info);
    }
    
    private String getInfo() {
    	Unit units = Activator.getDefault().getDefaultUnit();
    	
		// Index order is left, right, top, bottom, as used by the four conversions below.
		int[] margins = marginsInAu.getMargins();
    			
		Quantity left = new Quantity(margins[0], IPaperUnits.AU).convertTo(units);
		Quantity right = new Quantity(margins[1], IPaperUnits.AU).convertTo(units);
		Quantity top = new Quantity(margins[2], IPaperUnits.AU).convertTo(units);
		Quantity bottom = new Quantity(margins[3], IPaperUnits.AU).convertTo(units);

        String leftRightText = null, topBottomText = null;
        Quantity vertical = null;
        Quantity horizontal = null;
        Quantity all = null;
        
        // check for uniform margins
        if (Math.abs(left.getAmount() - right.getAmount()) < 0.001) {
            // left and right margins are equivalent
            horizontal = left;
        }
        
        // Values are compared after conversion to display units, within a tolerance of 0.001.
        if (Math.abs(top.getAmount() - bottom.getAmount()) < 0.001)                
        	vertical = top;
        
        // All four margins count as equal only when both pairs are uniform and the two pair values
        // match as well.
        if (vertical != null && horizontal != null 
        		&& Math.abs(vertical.getAmount() - horizontal.getAmount()) < 0.001)
        	all = vertical;
        
     	// Uniform margins are shown as a single quantity with no side labels.
     	if (all != null) 
        	return all.toString(true);

    	// Unequal sides are shown as left label and value, then the separator-prefixed right label
    	// and value.
    	if (horizontal == null) {
    		leftRightText =  new StringBuilder().append(leftMarginLabel).
			append(left.toString(true)).append(rightMarginLabel).append(right.toString(true)).toString();
    	} else {            
    		leftRightText = new StringBuilder().append(horizontalMarginLabel).append(horizontal.toString(true)).toString();
    	}

    	if (vertical == null) {
    		topBottomText = new StringBuilder().append(topMarginLabel).
			append(top.toString(true)).append(bottomMarginLabel).append(bottom.toString(true)).toString();
    	} else {            
    		topBottomText = new StringBuilder().append(verticalMarginLabel).append(vertical.toString(true)).toString();
    	}

    	// The horizontal and vertical parts are joined by the separator and a space.
    	StringBuilder sb = new StringBuilder();
    	sb.append(leftRightText);
    	sb.append(textSeparator);
    	sb.append(" ");
    	sb.append(topBottomText);
    	return (sb.toString());
    }

    protected void openMarginDialog() {
    	MarginDialog dialog = new MarginDialog(this.getShell());
    	// The dialog starts from the margins currently shown.
    	dialog.setMargins(marginsInAu);
    	int retcode = dialog.open();
    	
    	// If the dialog is cancelled, the margins stay as they were and no listener is notified.
    	if (retcode == Window.OK) {
    		marginsInAu = dialog.getMargins();
    		listeners.notifyListeners(marginsInAu);
    		updateInfoLabel();
    	}
    }
    
    /** Set the margins to display
     * @param newMargins IN AU
     */
    public void setMargins(PageMargins newMargins) {
    	// Unlike a dialog change, setting margins here does not notify listeners.
    	marginsInAu = newMargins;
		updateInfoLabel();
    }
    
    
    public void addMarginChangedListener(IListener<PageMargins> listener) {
    	listeners.addListener(listener);
    }
    
    public void removeMarginChangedListener(IListener<PageMargins> listener) {
    	listeners.removeListener(listener);    	
    }
    
    // === Internal Listeners =======================================================================
    /** A message handler that is called when the user changes the unit system for the entire application 
     */
    public void handleEvent(Activator.UnitChangeEvent event) {
    	// The unit change may arrive off the UI thread, so asyncExec moves the label update onto
    	// the display's UI thread, which SWT requires for widget access.
    	getDisplay().asyncExec(new Runnable() {
    		public void run() {
    			updateInfoLabel();
    		}    		
    	});
    }

	// === Getters / Setters ========================================================================

    public PageMargins getMargins() {
    	return marginsInAu;
    }

}
