/*
 * Builds a paper-size editor from a preset combo with an extra Other entry, width and height unit
 * fields, portrait and landscape radio buttons, and a margins composite. The fields w, h and
 * orientation hold the chosen size in AU and are the shared state that every widget listener
 * writes and getPageDimensions reads. Each listener updates that state, notifies the
 * PAPER_SIZE_PROPERTY listeners, then calls updateUI, which later resyncs the other widgets with
 * listeners detached so its own changes do not fire them again. setPageDimensions is the path for
 * pushing a size in from outside.
 */
package com.belravan.papertool.api;

import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.MarginComposite;
import com.belravan.papertool.ui.UnitField;
import com.belravan.papertool.ui.resources.PapertoolMessages;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Quantity;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PaperSizeComposite extends Composite {
	private ComboViewer paperSize;
	/**
	 * Width and height in AU plus a PageDimensions orientation constant; they stay 0 until a size
	 * is set, and from the text fields only values that pass the range check are stored.
	 */
	private int w, h, orientation;
	/**
	 * Set only by validate(); while it is non-null, setPageDimensions applies a new size even when
	 * it equals the current one.
	 */
	private String errorMessage;
	private PaperSizeSelectionListener paperSizeSelectionListener;
	private UnitField widthUnitField;
	private UnitField heightUnitField;
	private PaperSizeModifyListener paperSizeModifyListener;
	/**
	 * Sentinel placed first in the combo for sizes that match no preset; its label is the string
	 * itself.
	 */
	private final static String OTHER = "Other";
	public final static String PAPER_SIZE_PROPERTY = "paper.size";
	/**
	 * Part codes accepted by getControl.
	 */
	public final static int WIDTH = 0;
	public final static int HEIGHT = 1;
	public final static int PAPER_SIZE = 2;
	public final static int PORTRAIT = 3;
	public final static int LANDSCAPE = 4;
	private ChangeListenerList<PropertyChangeEvent> listeners = new ChangeListenerList<PropertyChangeEvent>();
	private Button portrait;
	private Button landscape;
	private PaperOrientationSelectionListener paperOrientationListener;
	private Label formatLabel;
	private Composite orientationGroup;
	private MarginComposite margins;

	public PaperSizeComposite(Composite parent, int style) {
		super(parent, style);

		init();
	}

	private void init() {
		// Three columns: label, combo and orientation group fill the first row; the unit fields
		// span two columns and the margins all three.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		// FORMAT
		formatLabel = new Label(this, SWT.NONE);
		formatLabel.setText(PapertoolMessages.getString("PaperProperties.paperFormat"));
		formatLabel.setLayoutData(new GridData(85, SWT.DEFAULT));

		paperSize = new ComboViewer(this, SWT.READ_ONLY);
		paperSize.setLabelProvider(new PageDimensionsLabelProvider());
		paperSize.setContentProvider(new ArrayContentProvider());

		PageDimensions[] pageDimensions = PageDimensions.getAllPageDimensions();
		// One slot more than the presets so OTHER sits at index 0 and the presets shift up by one;
		// with 10 presets the input has 11 entries.
		Object[] elements = new Object[pageDimensions.length + 1];
		System.arraycopy(pageDimensions, 0, elements, 1, pageDimensions.length);
		elements[0] = OTHER;
		paperSize.setInput(elements);
		// This selection happens before the selection listener is attached further down, so it
		// neither reaches that listener nor changes w and h.
		paperSize.setSelection(new StructuredSelection(PageDimensions.DEFAULT));
		paperSize.getControl().setLayoutData(new GridData(85, SWT.DEFAULT));

		// Orientation
		orientation = PageDimensions.PORTRAIT;
		orientationGroup = new Composite(this, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		orientationGroup.setLayout(layout);
		GridData gd = new GridData(16512);
		orientationGroup.setLayoutData(gd);

		paperOrientationListener = new PaperOrientationSelectionListener();
		portrait = new Button(orientationGroup, SWT.RADIO);
		portrait.setText(PapertoolMessages.getString("PaperProperties.portraitButton"));
		portrait.addSelectionListener(paperOrientationListener);

		landscape = new Button(orientationGroup, SWT.RADIO);
		landscape.setText(PapertoolMessages.getString("PaperProperties.landscapeButton"));
		landscape.addSelectionListener(paperOrientationListener);
		paperSizeSelectionListener = new PaperSizeSelectionListener();
		paperSize.addSelectionChangedListener(paperSizeSelectionListener);

		// WIDTH
		widthUnitField = new UnitField(this, UnitField.PRIMARY_FIELD);
		widthUnitField.setCaption(PapertoolMessages.getString("PaperProperties.paperWidth"));
		widthUnitField.setUnitIsChangeable(true);
		// Width limits of 512 to 65535 AU match validateWidthAndHeight; the height field sets no
		// range of its own and relies on that combined check in validate().
		widthUnitField.setRange(new Quantity(512.0, IPaperUnits.AU), new Quantity(65535.0, IPaperUnits.AU));
		GridData widthData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		widthData.horizontalSpan = 2;
		widthUnitField.setLayoutData(widthData);
		widthUnitField.setValueModifier(UnitField.AU_ROUNDING_MODIFIER);

		heightUnitField = new UnitField(this, UnitField.PRIMARY_FIELD);
		heightUnitField.setCaption(PapertoolMessages.getString("PaperProperties.paperHeight"));
		GridData heightData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
		heightData.horizontalSpan = 2;
		heightUnitField.setLayoutData(heightData);
		heightUnitField.setValueModifier(UnitField.AU_ROUNDING_MODIFIER);

		paperSizeModifyListener = new PaperSizeModifyListener();
		// One modify listener serves both fields; updateUI uses the event source to tell which
		// side triggered the refresh.
		widthUnitField.getPrimaryTextControl().addModifyListener(paperSizeModifyListener);
		heightUnitField.getPrimaryTextControl().addModifyListener(paperSizeModifyListener);

		// Replaces the fixed 85-pixel width given above so the combo fills its grid cell.
		paperSize.getControl().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

		margins = new MarginComposite(this, SWT.NONE);
		margins.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));

		// A null source refreshes every widget from the current state, which is 0 by 0 until a
		// size is set.
		updateUI(null);
	}

	/**
	 * Stores the size only when both values pass the range check, so invalid input keeps the last
	 * valid w and h; the int cast truncates, e.g. 600.9 AU becomes 600.
	 */
	protected void setWidthAndHeight(Quantity width, Quantity height) {
		if (validateWidthAndHeight(width, height) == null) {
			w = (int)width.convertTo(IPaperUnits.AU).getAmount();
			h = (int)height.convertTo(IPaperUnits.AU).getAmount();
		}
	}

	protected String validateWidthAndHeight(final Quantity width, final Quantity height) {
		// Converts both to AU and truncates before the integer range check.
		return validateWidthAndHeight((int)width.convertTo(IPaperUnits.AU).getAmount(), (int)height.convertTo(IPaperUnits.AU).getAmount());
	}

	protected String validateWidthAndHeight(final int width, final int height) {
		// Bounds are inclusive: 512 and 65535 pass, while 511 or 65536 on either side returns the
		// message instead of null.
		if (height < 512 || width < 512 || height > 65535 || width > 65535) {
			return MessageFormat.format("Width/height must be in the interval [{0}, {1}] and [{2}, {3}] respectively", 512,
					65535, 512, 65535);
		}

		return null;
	}

	private void updateUI(final Object source) {

		// The refresh runs later on the UI thread, after the current handler returns, so the
		// composite may be disposed by the time it executes.
		getDisplay().asyncExec(new Runnable() {

			public void run() {
				if (PaperSizeComposite.this.isDisposed()) {
					return;
				}
				// Orientation is recomputed from the preset that matches w and h, so it follows
				// the stored dimensions.
				PageDimensions dims = PageDimensions.find(w, h);

				orientation = dims.getFormat().getOrientation();

				// Listeners are detached so the setValue and setSelection calls below do not
				// re-enter the handlers; the finally block reattaches them even if an update
				// throws.
				widthUnitField.getPrimaryTextControl().removeModifyListener(paperSizeModifyListener);
				heightUnitField.getPrimaryTextControl().removeModifyListener(paperSizeModifyListener);
				paperSize.removeSelectionChangedListener(paperSizeSelectionListener);

				// A size counts as unknown when its orientation-0 form maps to the UNKNOWN format;
				// both radios are disabled then.
				boolean unknown = PageDimensions.UNKNOWN.equals(dims.toOrientation(0).getFormat());
				portrait.setEnabled(!unknown);
				landscape.setEnabled(!unknown);

				try {
					// A combo choice or a full refresh pushes w and h into the text fields and
					// sets the radios.
					if (source == paperSize || source == null) {
						widthUnitField.setValue(new Quantity(w, IPaperUnits.AU));
						heightUnitField.setValue(new Quantity(h, IPaperUnits.AU));

						portrait.setSelection(orientation == PageDimensions.PORTRAIT);
						landscape.setSelection(orientation == PageDimensions.LANDSCAPE);
					}

					// An edit in either text field, or a full refresh, moves the combo to the
					// preset matching the typed size.
					if (source == widthUnitField.getPrimaryTextControl() || source == heightUnitField.getPrimaryTextControl() || source == null) {
						if (unknown) {
							paperSize.setSelection(new StructuredSelection(OTHER));
							// For an unknown size the orientation falls back to portrait, which
							// getPageDimensions then uses.
							orientation = PageDimensions.PORTRAIT;
						} else {
							// Selects the orientation-0 form of the match, while the radios carry
							// the actual orientation.
							paperSize.setSelection(new StructuredSelection(dims.toOrientation(0)));

							portrait.setSelection(orientation == PageDimensions.PORTRAIT);
							landscape.setSelection(orientation == PageDimensions.LANDSCAPE);
						}

					}
				} finally {
					paperSize.addSelectionChangedListener(paperSizeSelectionListener);
					heightUnitField.getPrimaryTextControl().addModifyListener(paperSizeModifyListener);
					widthUnitField.getPrimaryTextControl().addModifyListener(paperSizeModifyListener);
				}
			}
		});

	}

	public static class PageDimensionsLabelProvider extends LabelProvider {

		public PageDimensionsLabelProvider() {
			super();
		}

		@Override
		public String getText(Object element) {
			// Presets show their format name; anything else, such as the OTHER string, shows its
			// toString.
			if (element instanceof PageDimensions) {
				return ((PageDimensions)element).getFormat().getName();
			}
			return element.toString();
		}
	}


	private final class PaperOrientationSelectionListener implements SelectionListener {

		public void widgetDefaultSelected(SelectionEvent e) {
			widgetSelected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			Button b = (Button)e.widget;
			// Switching radios also fires for the button being deselected; only the newly selected
			// one is acted on, so each toggle causes one update.
			if (b.getSelection()) {
				// 0 for portrait and 1 for landscape, the argument toOrientation takes.
				int o = portrait.getSelection() ? 0 : 1;

				// Forced so the state is stored and refreshed even if the rotated size compares
				// equal to the current one.
				setPageDimensions(getPageDimensions().toOrientation(o), true);

				listeners.notifyListeners(new PropertyChangeEvent(PaperSizeComposite.this, PAPER_SIZE_PROPERTY, null, getPageDimensions()));
			}
		}
	}

	private final class PaperSizeModifyListener implements ModifyListener {

		public void modifyText(ModifyEvent event) {
			// Out-of-range input leaves w and h unchanged, yet listeners are still notified with
			// the last valid dimensions.
			setWidthAndHeight(widthUnitField.getValue(), heightUnitField.getValue());
			listeners.notifyListeners(new PropertyChangeEvent(PaperSizeComposite.this, PAPER_SIZE_PROPERTY, null, getPageDimensions()));
			// Passing the text control as source makes updateUI resync only the combo and radios,
			// not the field being typed in.
			updateUI(event.getSource());
		}
	}

	private final class PaperSizeSelectionListener implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent event) {
			IStructuredSelection sel = (IStructuredSelection)event.getSelection();

			if (sel.getFirstElement() instanceof PageDimensions) {
				PageDimensions pd = (PageDimensions)sel.getFirstElement();
				// Orientation is not set here; listeners get pd directly and updateUI recomputes
				// orientation from the new w and h.
				w = pd.getWidth();
				h = pd.getHeight();

				listeners.notifyListeners(new PropertyChangeEvent(PaperSizeComposite.this, PAPER_SIZE_PROPERTY, null, pd));

				updateUI(event.getSource());
			} else if (OTHER.equals(sel.getFirstElement())) {
				widthUnitField.setFocus();
			}
		}
	}

	public Control getControl(int part) {
		switch (part) {
		case WIDTH:
			return widthUnitField.getPrimaryTextControl();
		case HEIGHT:
			return heightUnitField.getPrimaryTextControl();
		case PAPER_SIZE:
			return paperSize.getControl();
		case PORTRAIT:
			return portrait;
		case LANDSCAPE:
			return landscape;
		}
		// Unknown part codes yield null.
		return null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void validate() {
		String s = null;
		errorMessage = null;

		// The first error wins: width field, then height field, then the combined range check;
		// null means all passed.
		s = widthUnitField.validate();
		if (s == null) {
			s = heightUnitField.validate();
		}
		if (s == null) {
			s = validateWidthAndHeight(widthUnitField.getValue(), heightUnitField.getValue());
		}
		errorMessage = s;
	}


	/**
	 * @see com.belravan.papertool.model.PageDimensions#equals(Object)
	 */
	public PageDimensions getPageDimensions() {
		// Built from the stored state, so it reflects the last valid size even while the fields
		// hold invalid text.
		return PageDimensions.find(w, h, orientation);
	}

	/**
	 * @see #setPageDimensions(PageDimensions, boolean)
	 */
	public void setPageDimensions(PageDimensions pd) {
		setPageDimensions(pd, false);
	}

	/**
	 *
	 * @param margins
	 * @see #getMargins()
	 */
	public void setMargins(PageMargins margins) {
		this.margins.setMargins(margins);
	}

	/**
	 * @param pd The models new pagedimensions
	 * @param force always set the pagedimenions (i.e., provides a work around to setting the UI back to its initial value)
	 * @see com.belravan.papertool.model.PageDimensions#equals(Object)
	 */
	public void setPageDimensions(PageDimensions pd, boolean force) {
		// Skips an equal size unless forced or an error is pending, so a caller can restore the
		// model's value over bad input.
		if (force || errorMessage != null || !getPageDimensions().equals(pd)) {
			w = pd.getWidth();
			h = pd.getHeight();
			orientation = pd.getFormat().getOrientation();
			updateUI(null);
		}
	}

	/**
	 * Sets the background of the control including its sub-controls and groups
	 */
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		formatLabel.setBackground(color);

		widthUnitField.setBackground(color);
		orientationGroup.setBackground(color);
		heightUnitField.setBackground(color);
		paperSize.getControl().setBackground(color);

		portrait.setBackground(color);
		landscape.setBackground(color);
		landscape.getParent().setBackground(color);
	}

	public void addPaperSizeChangeListener(IListener<PropertyChangeEvent> listener) {
		listeners.addListener(listener);
	}

	public void removePaperSizeChangeListener(IListener<PropertyChangeEvent> listener) {
		listeners.removeListener(listener);
	}

	/**
	 * Margin listeners are registered on the margins composite itself and receive PageMargins, not
	 * paper-size events.
	 */
	public void addMarginChangedListener(IListener<PageMargins> listener) {
		margins.addMarginChangedListener(listener);
	}

	public void removeMarginChangedListener(IListener<PageMargins> listener) {
		margins.removeMarginChangedListener(listener);
	}

	public PageMargins getMargins() {
		return margins.getMargins();
	}
}
