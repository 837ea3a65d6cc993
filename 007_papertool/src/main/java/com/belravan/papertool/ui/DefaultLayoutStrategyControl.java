/*
 * Radio-button panel that builds a DefaultLayoutStrategy from one size choice and one alignment
 * choice. Every button reports selections to one UIUpdater built with this control. updateUI
 * rereads the buttons into a fresh strategy, then enables the alignment buttons only when neither
 * fit option is selected. setLayoutStrategy pushes a strategy into the buttons, and
 * getLayoutStrategy rereads them on a UI thread, so the returned value follows the current
 * selection.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.listeners.ChangeListenerList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DefaultLayoutStrategyControl extends Composite implements IUIUpdatable {
	private DefaultLayoutStrategy layoutStrategy;
	private Label backgroundimagetitle;
	private Button fitToPage;
	private Button original;
	private Button fitToCropRegion;
	private Button topLeft;
	private Button center;
	private Button otherSize;
	private Button otherAlignment;
	private Label size;
	private Label alignment;
	/**
	 * Shared selection listener for all seven radio buttons, created with this control and its
	 * display.
	 */
	private UIUpdater listener;
	private ChangeListenerList<UpdateEvent> listeners = new ChangeListenerList<UpdateEvent>();

	public DefaultLayoutStrategyControl(Composite parent, int style) {
		super(parent, style);
		createControl(parent);
	}

	public void createControl(Composite parent) {
		// Three columns: the title label takes one cell, and each inner composite spans all three,
		// so each sits on its own row.
		final GridLayout gridLayout1 = new GridLayout(3, false);
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		setLayout(gridLayout1);

		listener = new UIUpdater(getDisplay(), this);

		backgroundimagetitle = new Label(this, SWT.NONE);
		backgroundimagetitle.setText("The layout type for the image");

		// Inner composite for size
		final Composite sizeComposite = new Composite(this, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		sizeComposite.setLayout(gridLayout);
		sizeComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));
		{
			size = new Label(sizeComposite, SWT.NONE);
			size.setText("&Size:");
			// The label spans four rows so the four size buttons stack beside it, each button
			// spanning the other two columns.
			GridData gd= new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 4);
			gd.widthHint= 85;
			size.setLayoutData(gd);

			// Radio buttons sharing sizeComposite form one exclusive group, separate from the
			// alignment buttons in their own composite.
			original = new Button(sizeComposite, SWT.RADIO);
			original.setText("Keep &original size");
			original.setSelection(true);
			original.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			original.addListener(SWT.Selection, listener);

			fitToPage = new Button(sizeComposite, SWT.RADIO);
			fitToPage.setText("Fit to &page");
			fitToPage.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			fitToPage.addListener(SWT.Selection, listener);

			fitToCropRegion = new Button(sizeComposite, SWT.RADIO);
			fitToCropRegion.setText("Fit to Crop &Region");
			fitToCropRegion.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			fitToCropRegion.addListener(SWT.Selection, listener);

			otherSize = new Button(sizeComposite, SWT.RADIO);
			otherSize.setText("&Other");
			otherSize.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			otherSize.addListener(SWT.Selection, listener);
		}

		// New row
		final Composite alignmentComposite = new Composite(this, SWT.NONE);
		final GridLayout gridLayout2 = new GridLayout(3, false);
		gridLayout2.marginHeight = 0;
		gridLayout2.marginWidth = 0;
		alignmentComposite.setLayout(gridLayout);
		alignmentComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));
		{
			alignment = new Label(alignmentComposite, SWT.NONE);
			alignment.setText("&Alignment:");
			GridData gd= new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 3);
			gd.widthHint= 85;
			alignment.setLayoutData(gd);

			topLeft = new Button(alignmentComposite, SWT.RADIO);
			topLeft.setText("&Top - Left");
			topLeft.setSelection(true);
			topLeft.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			topLeft.addListener(SWT.Selection, listener);

			center = new Button(alignmentComposite, SWT.RADIO);
			center.setText("&Center");
			center.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			center.addListener(SWT.Selection, listener);

			otherAlignment = new Button(alignmentComposite, SWT.RADIO);
			otherAlignment.setText("&Other");
			otherAlignment.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
			otherAlignment.addListener(SWT.Selection, listener);
		}
		// Fills layoutStrategy from the initial selection and sets the alignment buttons' enabled
		// state before any listener fires.
		updateUI();
	}

	/**
	 * Maps the selected radio buttons to numeric size and alignment codes and replaces
	 * layoutStrategy with a new instance; setLayoutStrategy tests the same codes in reverse.
	 */
	private void updateFromUI() {
		if (isDisposed()) {
			return;
		}

		// Size is 5 for original, 4 for fit to page, 6 for fit to crop region and 7 for other;
		// with no size button selected it stays 5.
		int size = 5;
		if (fitToPage.getSelection()) {
			size = 4;
		} else if (fitToCropRegion.getSelection()) {
			size = 6;
		} else if (otherSize.getSelection()) {
			size = 7;
		}

		int hAlignment = 1;
		int vAlignment = 1;

		// While a fit option is chosen the alignment buttons are ignored and both alignments stay
		// 1, so fit to page with center selected gives alignments (1, 1) and size 4.
		boolean enableAlignment = fitToPage.getSelection() || fitToCropRegion.getSelection();

		if (!enableAlignment) {
			if (center.getSelection()) {
				hAlignment = 2;
				vAlignment = 2;
			} else if (otherAlignment.getSelection()) {
				hAlignment = 8;
				vAlignment = 8;
			}
		}

		layoutStrategy = new DefaultLayoutStrategy(hAlignment, vAlignment, size);
	}

	/**
	 * Recomputes the strategy first, then disables topLeft, center and otherAlignment whenever a
	 * fit option is selected.
	 */
	public void updateUI() {
		if (isDisposed()) {
			return;
		}
		updateFromUI();
		boolean enableAlignment = fitToPage.getSelection() || fitToCropRegion.getSelection();

		center.setEnabled(!enableAlignment);
		topLeft.setEnabled(!enableAlignment);
		otherAlignment.setEnabled(!enableAlignment);
	}

	public void setLayoutStrategy(ILayoutStrategy layoutStrategy) {
		// Strategies of any other type are ignored, leaving the buttons and the stored strategy
		// unchanged.
		if (layoutStrategy instanceof DefaultLayoutStrategy) {
			this.layoutStrategy = (DefaultLayoutStrategy) layoutStrategy;
			fitToCropRegion.setSelection(this.layoutStrategy.getSize() == 6);
			fitToPage.setSelection(this.layoutStrategy.getSize() == 4);
			otherSize.setSelection(this.layoutStrategy.getSize() == 7);
			original.setSelection(this.layoutStrategy.getSize() == 5);
			// A pair whose horizontal and vertical values differ selects no alignment button, and
			// updateFromUI then falls back to (1, 1).
			center.setSelection(this.layoutStrategy.getHorizontalAlignment() == 2 &&
					(this.layoutStrategy.getVerticalAlignment() == 2));
			topLeft.setSelection(this.layoutStrategy.getHorizontalAlignment() == 1 &&
					(this.layoutStrategy.getVerticalAlignment() == 1));
			otherAlignment.setSelection(this.layoutStrategy.getHorizontalAlignment() == 8 &&
					(this.layoutStrategy.getVerticalAlignment() == 8));
			// updateUI rebuilds layoutStrategy from the buttons, so the stored object is a new
			// instance and not the one passed in.
			updateUI();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Sets every child directly; enabling them all also re-enables alignment buttons that
		// updateUI had disabled for a fit option, until updateUI runs again.
		fitToCropRegion.setEnabled(enabled);
		fitToPage.setEnabled(enabled);
		original.setEnabled(enabled);
		center.setEnabled(enabled);
		topLeft.setEnabled(enabled);
		alignment.setEnabled(enabled);
		size.setEnabled(enabled);
		otherSize.setEnabled(enabled);
		otherAlignment.setEnabled(enabled);
		backgroundimagetitle.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public ILayoutStrategy getLayoutStrategy() {
		// Rereads the buttons only on a thread with a current Display, since SWT widgets may be
		// touched only from their UI thread; elsewhere the last computed strategy is returned.
		if (!isDisposed() && Display.getCurrent() != null) {
			updateFromUI();
		}
		return layoutStrategy;
	}
}
