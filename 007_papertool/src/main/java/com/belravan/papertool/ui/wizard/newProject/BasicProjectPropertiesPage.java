/*
 * Extends the common new-project page with a page-count spinner, a paper-size and margin composite
 * and a background-image checkbox, all added through the base page's control hook. Changes to the
 * composite or the checkbox run updateUI, which copies the widget values into fields and then
 * re-verifies the page through the base class; the wizard reads those fields through the getters.
 * Validation feeds the paper-size composite's error into the base checks. The next page can be
 * reached only when background images are requested and validation passes.
 */
package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.api.PaperSizeComposite;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.resources.PapertoolMessages;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;

public class BasicProjectPropertiesPage extends CommonProjectPropertiesPage {

	
	private PaperSizeComposite paperSize;
	private Spinner paperCount;
	private Button shouldUseBackgroundImagesButton;
	

	// this output data
	private boolean shouldUseBackgroundImages;
	private PageDimensions pagedims;
	private int pages;
	private PageMargins margins;

	@Override
	protected void addControlsToCommonPropertiesPage(Composite projectRoot) {
		
		// One listener instance that re-runs updateUI; here it is attached only to the checkbox.
		UpdateListener updateListener = new UpdateListener();

		Label label;
		GridData gd;
		
		// create the number of pages controls
		label	= new Label(projectRoot, SWT.NONE);
		label.setText(PapertoolMessages.getString("ProjectPage.numberOfPages"));
		paperCount = new Spinner(projectRoot, SWT.BORDER);
		// Starts at 1 page and allows 1 to 512 pages, with no decimal digits and steps of 1 for
		// both increment and page increment.
		paperCount.setValues(1, 1, 512, 0, 1, 1);
		// The label takes one grid column and the spinner the rest, 3 of the default 4.
		gd 		= new GridData(SWT.TOP, SWT.LEFT, true, false, getNumberOfColumns() - 1, 1);
		paperCount.setLayoutData(gd);
		
		
		// paper size
		paperSize = new PaperSizeComposite(projectRoot, SWT.NONE);
		paperSize.setPageDimensions(PageDimensions.DEFAULT);
		paperSize.addPaperSizeChangeListener(new IListener<PropertyChangeEvent>() {

			@Override
			public void handleEvent(PropertyChangeEvent evt) {
				updateUI();
			}
			
		});
		gd	= new GridData(SWT.TOP, SWT.LEFT, true, false, getNumberOfColumns(), 1);
		paperSize.setLayoutData(gd);
		
		// option to use background images
		shouldUseBackgroundImagesButton = new Button(projectRoot, SWT.CHECK);
		shouldUseBackgroundImagesButton.setText(PapertoolMessages.getString("ProjectPage.useBackgroundImages"));
		gd	= new GridData(SWT.TOP, SWT.LEFT, true, false, getNumberOfColumns(), 1);
		shouldUseBackgroundImagesButton.setLayoutData(gd);
		shouldUseBackgroundImagesButton.addListener(SWT.Selection, updateListener);
		// Starts ticked, so by default the wizard goes on to the image page; setSelection fires no
		// Selection event, so the field picks this up when the base page calls updateUI after this
		// hook.
		shouldUseBackgroundImagesButton.setSelection(true);
		
	
	}
	
	
	@Override
	public boolean canFlipToNextPage() {
		// Reaching the next page needs both a ticked checkbox and a null validation result; with
		// the box unticked the user can only finish from this page.
		if (shouldUseBackgroundImages && validate(null) == null) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void updateUI() {
		
		// Fields are refreshed before super.updateUI so that the re-verification and any later
		// wizard reads see the current widget state.
		shouldUseBackgroundImages	= shouldUseBackgroundImagesButton.getSelection();
		pagedims					= paperSize.getPageDimensions();
		pages						= paperCount.getSelection();
		margins						= paperSize.getMargins();
		
		super.updateUI();
		
	}
	
	
	
	

	// getters
	public boolean shouldUseBackgroundImages() {
		return shouldUseBackgroundImages;
	}

	public PageDimensions getPageDimensions() {
		return pagedims;
	}

	public PageMargins getMargins() {
		return margins;
	}

	public int getPages() {
		return pages;
	}




	private final class UpdateListener implements Listener {
		@Override
		public void handleEvent(Event event) {
			updateUI();

		}
	}

	@Override
	public String validate(String error) {
		// The passed message is replaced by the paper-size composite's error, which the base
		// validation returns only when all its own checks pass.
		return super.validate(paperSize.getErrorMessage());
	}
	
}
