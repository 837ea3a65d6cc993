/*
 * Shows a length entry control that keeps its value as a Quantity and displays it in the current
 * default unit, plus an optional mirror field fixed to AU. Typing in either Text fires the shared
 * ModifyListener, which parses the text through parseValue, stores the result converted to AU and
 * rewrites the other field through updateField. Clicking the unit link cycles through
 * AVAILABLE_UNITS and stores the new unit with the Activator. Unit changes broadcast by the
 * Activator arrive at handleEvent and reformat the primary field. The optional IValueModifier is
 * applied whenever a value is set, parsed or displayed.
 */
package com.belravan.papertool.ui;

import static com.belravan.papertool.units.IPaperUnits.AU;
import static com.belravan.papertool.units.IPaperUnits.CM;
import static com.belravan.papertool.units.IPaperUnits.Factory;
import static com.belravan.papertool.units.IPaperUnits.INCH;
import static com.belravan.papertool.units.IPaperUnits.MM;
import static com.belravan.papertool.units.Quantity.DEFAULT_FORMAT;

import com.belravan.papertool.model.IValidatable;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.Activator.UnitChangeEvent;
import com.belravan.papertool.units.Quantity;
import com.belravan.papertool.units.Unit;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Represents a UI control to enter units of measure working in the AU space but displaying possible units to the user
 */
public class UnitField extends Composite implements IListener<UnitChangeEvent>, IValidatable{

	/**
	 * Snaps a value to the nearest whole AU and returns it in its original unit; for example 2.4
	 * au becomes 2 au and 2.6 au becomes 3 au.
	 */
	public static final IValueModifier AU_ROUNDING_MODIFIER = new IValueModifier() {
				public Quantity modifyValue( Quantity value ){
					int roundedAU = (int)Math.round( value.convertTo( AU ).getAmount());
					return new Quantity( roundedAU, AU ).convertTo( value.getUnit() );
				}
			};
	
	private static final int STANDARD_LABEL_WIDTH = 85;
	
	/**
	 * Tested as a bit of the style passed to the constructor; when it is set, only the caption,
	 * the primary Text and the unit link are created, so the secondary field, the "=" label and
	 * the "au" label stay null.
	 */
	public static final int PRIMARY_FIELD = 4096;
	
	/**
	 * Order in which clicks on the unit link cycle: AU, CM, MM, INCH, then back to AU.
	 */
	private static Unit[] AVAILABLE_UNITS = new Unit[] { AU, CM, MM, INCH };
	
	private Label label;
	private Text primaryUnitField;
	private Text secondaryUnitField;
	
	/**
	 * Last value set, parsed or validated; updateFieldsExcept stores it converted to AU, while
	 * setValue and validate store it in the unit it was given or parsed in. It stays null until
	 * one of them runs.
	 */
	private Quantity au;
	/**
	 * Unit of the primary field; the secondary field always uses AU (see getDefaultUnit).
	 */
	private Unit currentUnit;
	private Label equals;
	private Label auLabel;
	private Link unitLabel;
	/**
	 * One ModifyListener instance serves Modify, FocusIn and the link's Selection events, so
	 * updateField can detach and reattach this exact reference.
	 */
	private Listener listener;
	private boolean unitIsChangable;
	private Quantity min;
	private Quantity max;
	private IValueModifier modifier;
	
	/**
	 * Constructs the control showing the current default unit
	 * @param parent
	 * @param style PRIMARY_FIELD to show only the primary field
	 */
	public UnitField( Composite parent, int style ){
		super( parent, style );
		currentUnit = Activator.getDefault().getDefaultUnit();
		init();
	}
	
	/**
	 * If the text does not parse, it returns without touching au or the other field; validate is
	 * what reports the error. Example: "2 cm" typed in the secondary field parses as 2 cm despite
	 * the AU default, because an explicit unit wins, and the primary field then shows it in
	 * currentUnit.
	 */
	public void updateFieldsExcept( Text control ){
		try{
			au = parseValue( control.getText(), getDefaultUnit( control ) ).convertTo( AU );
		}catch( Exception e ){
			return;
		}
		
		if( control == primaryUnitField ){
			updateField( secondaryUnitField, au );
		}
		
		if( control == secondaryUnitField ){
			updateField( primaryUnitField, au );
		}
	}
	
	/**
	 * Rewrites a field from an outside value. It does nothing when the field is absent
	 * (PRIMARY_FIELD style), when the user is typing in it, or when no value exists yet.
	 */
	private void updateField( Text control, Quantity value ){
		if( control == null ){
			return;
		}
		
		if( control.isFocusControl() || value == null ){
			return;
		}
		
		value = modify( value.convertTo( getDefaultUnit( control ) ) );
		// The Modify listener is detached so this programmatic setText does not re-enter
		// updateFieldsExcept and write back into the field being edited; the finally block
		// reattaches it even if setText throws.
		control.removeListener( SWT.Modify, listener );
		
		try{
			control.setText( DEFAULT_FORMAT.format( value.getAmount() ) );
		}finally{
			control.addListener( SWT.Modify, listener );
		}
	}
	
	private Unit getDefaultUnit( Text control ){
		return control == primaryUnitField ? currentUnit : AU;
	}
	
	private void init(){
		// Six columns hold caption, primary field, unit link, "=", secondary field and "au"; the
		// single-field style needs only the first three, and widgets must be created in that
		// column order.
		GridLayout layout = new GridLayout( (getStyle() & PRIMARY_FIELD) == 0 ? 6 : 3, false );   
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout( layout );
		
		listener = new ModifyListener();
		
		label = new Label( this, SWT.NONE );
		// 85 px width hint; -1 is SWT.DEFAULT, so the height stays natural.
		GridData data = new GridData( STANDARD_LABEL_WIDTH, -1 );
		label.setLayoutData( data );
		
		primaryUnitField = new Text( this, SWT.BORDER | SWT.SINGLE );
		primaryUnitField.setLayoutData( new GridData( STANDARD_LABEL_WIDTH, -1 ) );
		
		unitLabel = new Link( this, SWT.NONE );
		// Placeholder only; updateUnitLabel replaces it with the unit name right below.
		unitLabel.setText( "<a></a>" );
		unitLabel.addListener( SWT.Selection, listener );
		unitLabel.setLayoutData( new GridData( 42, -1 ) );
		
		if( (getStyle() & PRIMARY_FIELD) == 0 ){
			equals = new Label( this, SWT.NONE );
			equals.setText( "=" );
			
			secondaryUnitField = new Text( this, SWT.BORDER | SWT.SINGLE );
			secondaryUnitField.setLayoutData( new GridData( STANDARD_LABEL_WIDTH, -1 ) );
			secondaryUnitField.addListener( SWT.Modify, listener );
			secondaryUnitField.addListener( SWT.FocusIn, listener );
			
			auLabel = new Label( this, SWT.NONE );
			auLabel.setText( "au" );
		}
		
		primaryUnitField.addListener( SWT.Modify, listener );
		primaryUnitField.addListener( SWT.FocusIn, listener );
		
		updateUnitLabel();
		
		// Follows default unit changes made elsewhere; the dispose listener below unregisters it
		// so the Activator keeps no reference to a disposed control.
		Activator.getDefault().addUnitChangeListener( this );
		
		addDisposeListener( new DisposeListener(){
					public void widgetDisposed( DisposeEvent e ){
						Activator.getDefault().removeUnitChangeListener( UnitField.this );
					}
				});
	}
	
	public void setUnitIsChangeable( boolean b ){
		unitIsChangable = b;
		updateUnitLabel();
	}
	
	private void updateUnitLabel(){
		// Only the <a> form makes the Link render a clickable anchor that fires Selection, so
		// plain text leaves the unit fixed. The primary field is then reformatted in the unit now
		// shown.
		String labelText = unitIsChangable ? "<a>" + currentUnit.getName() + "</a>" : currentUnit.getName();
		unitLabel.setText( labelText );
		updateField( primaryUnitField, au );
	}
	
	public void setCaption( String caption ){
		label.setText( caption );
	}
	
	public void setValue( Quantity value ){
		au = modify( value );

		setValue( primaryUnitField, value );
		setValue( secondaryUnitField, value );
	}
	
	public void setValueModifier( IValueModifier modifier ){
		this.modifier = modifier;
	}
	
	/**
	 * Unlike updateField, this keeps the Modify listener attached and ignores focus, so each
	 * setText also runs updateFieldsExcept and refreshes the other field.
	 */
	private void setValue( Text control, Quantity value ){
		if( control == null ){
			return;
		}
		
		value = modify( value );
		control.setText( DEFAULT_FORMAT.format( value.convertTo( getDefaultUnit( control ) ).getAmount() ) );
	}
	
	private Quantity modify( Quantity value ){
		return modifier == null ? value : modifier.modifyValue( value );
	}
	
	public Quantity getValue(){
		return au;
	}
	
	public String getText(){
		return primaryUnitField.getText();
	}
	
	/**
	 * Splits the trimmed text into at most two whitespace-separated parts: an amount and an
	 * optional unit mnemonic. "12.5 mm" uses the unit from the factory, "12.5" uses defaultUnit,
	 * and empty text gives 0 in defaultUnit. A bad number, or a mnemonic for which the factory
	 * returns null, throws IllegalArgumentException with a message that validate shows to the
	 * user.
	 */
	private Quantity parseValue( String value, Unit defaultUnit )
	throws IllegalArgumentException{
		String[] args = value.trim().split( "\\s+", 2 );
		Unit unit = defaultUnit;
		
		if( args.length >= 1 ){
			double val = 0;
			
			try{
				if( args[0].length() > 0 ){
					val = DEFAULT_FORMAT.parse( args[0] ).doubleValue();
				}
			}catch( ParseException e ){
				throw new IllegalArgumentException( "Invalid floating point number" );
			}
			
			if( args.length >= 2 ){
				unit = getUnit( args[1] );
				
				if( unit == null ){
					throw new IllegalArgumentException( "Invalid unit. Allowed units: au, cm, mm, in/inch/inches, m, dot/dots" );
				}
			}
			
			return modify( new Quantity( val, unit ) );
		}
		
		return null;
	}

	private Unit getUnit( String mnemonic ){
		return Factory.create( mnemonic );
	}
	
	//IValidatable impl
	
	public String validate(){
		String result = null;
		
		result = validate( primaryUnitField );
		
		if( result == null ){
			result = validate( secondaryUnitField );
		}
		
		return result;
	}
	
	private String validate( Text control ){
		if( control == null ){
			return null;
		}
		
		try{
			au = parseValue( control.getText(), getDefaultUnit( control ) );
		}catch( Exception e ){
			return e.getMessage();
		}
		
		// Bounds are compared with the Quantity's own greaterThan and lessThan, and the message
		// shows the bound in currentUnit after the caption text.
		if( max != null && au.greaterThan( max ) ){
			return MessageFormat.format( "{0} must be no more than {1}.", 
					label.getText(),
					max.convertTo( currentUnit ).toString( true ) );	
		}
	
		if( min != null && au.lessThan( min ) ){
			return MessageFormat.format( "{0} must be at least {1}.", 
					label.getText(),
					min.convertTo( currentUnit ).toString( true ) );	
		}
		
		return null;
	}
	
	/**
	 * Either bound may be null to leave that side open.
	 */
	public void setRange( Quantity min, Quantity max ){
		this.min = min;
		this.max = max;
	}
	
	//end IValidatable
	
	@Override
	public void setBackground( Color color ){
		// Each child widget is colored as well, and the style check keeps the calls off the
		// secondary widgets when they were never created.
		primaryUnitField.setBackground( color );
		unitLabel.setBackground( color );
		label.setBackground( color );
		
		if( (getStyle() & PRIMARY_FIELD) == 0 ){
			secondaryUnitField.setBackground( color );
			equals.setBackground( color );
			auLabel.setBackground( color );
		}
		
		super.setBackground( color );
	}
	
	@Override
	public void setEnabled( boolean enabled ){
		primaryUnitField.setEnabled( enabled );
		label.setEnabled( enabled );
		
		if( (getStyle() & PRIMARY_FIELD) == 0 ){
			secondaryUnitField.setEnabled( enabled );
			auLabel.setEnabled( enabled );
			equals.setEnabled( enabled );
		}
		
		unitLabel.setEnabled( true );
	}
	
	public Text[] getTextControls(){
		if( (getStyle() & PRIMARY_FIELD) == 0 ){
			return new Text[]{ primaryUnitField, secondaryUnitField };
		}
		
		return new Text[]{ primaryUnitField };
	}
	
	public Text getPrimaryTextControl(){
		return primaryUnitField;
	}
	
	/**
	 * Returns null under the PRIMARY_FIELD style.
	 */
	public Text getSecondaryTextControl(){
		return secondaryUnitField;
	}

	//IListener impl
	
	public void handleEvent( UnitChangeEvent event ){
		// Runs when the Activator reports a new default unit; the primary field is redrawn in it,
		// and the secondary field keeps showing AU.
		currentUnit = event.newUnit;
		updateUnitLabel();
	}
	
	//end IListener
	
	/**
	 * A modify listener for any potential use of controls of this class
	 */
	class ModifyListener implements Listener{
		public void handleEvent( Event event ){
			// Selecting all text on focus lets the next keystroke replace the whole value.
			if( event.type == SWT.FocusIn ){
				((Text)event.widget).setSelection( 0, ((Text)event.widget).getText().length());
			}else if( event.type == SWT.Modify ){
				updateFieldsExcept( (Text) event.widget );
			}else if( event.type == SWT.Selection && event.widget == unitLabel ){
				// A unit missing from AVAILABLE_UNITS gives index -1, which becomes (-1 + 1) % 4 =
				// 0 and restarts the cycle at AU.
				int index = Arrays.asList( AVAILABLE_UNITS ).indexOf( currentUnit );
				index = ( index + 1 ) % AVAILABLE_UNITS.length;
				Unit unit = AVAILABLE_UNITS[index];
				currentUnit = unit;
				Activator.getDefault().setDefaultUnit( currentUnit );
				updateUnitLabel();
				// Focus moves only after updateUnitLabel has run, because updateField skips a
				// focused field and would otherwise leave the primary text in the old unit.
				primaryUnitField.setFocus();
			}
		}
	}
	
	/**
	 * Hook that adjusts a quantity before it is stored or shown, for example AU_ROUNDING_MODIFIER.
	 */
	public interface IValueModifier{
		public Quantity modifyValue( Quantity value );
	}
}
