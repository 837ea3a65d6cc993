package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.BrowseButton;
import com.belravan.papertool.ui.DefaultLayoutStrategyControl;
import com.belravan.papertool.ui.IUIUpdatable;
import com.belravan.papertool.ui.NumberWithLabel;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.UIUpdater;
import com.belravan.papertool.ui.VariablesButton;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page that collects the EPS background image path, a forced DPI and a layout strategy. The stored
 * values are refreshed on every update.
 */
public class ImportImagesPage extends WizardPage implements IUIUpdatable  {

	// form components
	private TextWithLabel imageFile;
	private Button browseButton;
	private Button variablesButton;
	private NumberWithLabel dpiField;
	
	
	private DefaultLayoutStrategyControl layoutStrategyControl;
	
	
	// data fields
	ILayoutStrategy layoutStrategy;
	private String backgroundImagePath;
	private int dpi;
	
	

	protected ImportImagesPage() {
		super("Import Image Resources");
		setTitle("Import Image Resources");
		setMessage("Set to image(s) to use as background image");
	}
	
	
	
	/*
	 * At this time, only EPS import is supported
	 */
	@Override
	public void createControl(Composite outer) {
		
		Composite mainComposite = new Composite(outer, SWT.NONE);
		
		GridLayout layout 	= new GridLayout(3, false);
		
		mainComposite.setLayout(layout);
		
		UIUpdater update = new UIUpdater(mainComposite.getDisplay(), this);
		
		//
		// 1a. control for entering the EPS file 
		//
		imageFile = new TextWithLabel(mainComposite, SWT.NONE);
		imageFile.setCaption("Image File:");
		imageFile.getTextControl().addListener(SWT.Modify, update);
		
		// allow fixed width, but large for a path
		imageFile.getTextControl().setLayoutData(new GridData(170, SWT.DEFAULT));
		
		// the browse button
		BrowseButton browser = new BrowseButton(SWT.OPEN);
		browser.setFilterExtensions(Activator.getDefault().getImageSourceFilterExtensions(true));
		browser.setFilterNames(Activator.getDefault().getImageSourceFilterNames(true));
		browseButton = browser.createButton(mainComposite);
		browser.assignTextField(imageFile.getTextControl());
		
		// variables control
		VariablesButton variable = new VariablesButton(SWT.NONE);
		variablesButton = variable.createButton(mainComposite);
		variable.assignTextField(imageFile.getTextControl());
		
		
		
		//
		// 1b. and DPI to convert this image
		//
		dpiField = new NumberWithLabel(mainComposite, SWT.NONE);
		dpiField.setCaption("Force &DPI:");
		dpiField.getTextControl().setLayoutData(new GridData(170, SWT.DEFAULT));
		dpiField.getTextControl().addListener(SWT.Modify, update);
		
		
		//
		//	2. page template to use
		//
		layoutStrategyControl = new DefaultLayoutStrategyControl(mainComposite, SWT.NONE);
		// Spans all 3 columns of the page layout.
		layoutStrategyControl.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 3, 1));
		
		
		
		setControl(mainComposite);
		// The path starts empty, so the page starts incomplete.
		updateUI();
	}

	
	
	/**
	 * Stores the widget's content and then verifies the page.
	 */
	@Override
	public void updateUI() {
		
		// set the background image
		backgroundImagePath = imageFile.getTextControl().getText();
			
		verifyPage();
			
	}
	
	
	/*
	* Verifies all content on the page.
	*/
	public void verifyPage() {
		
		String error = null;
		String checkString;
		File check;
		
		
		//
		// image file to import
		//
		checkString = imageFile.getTextControl().getText().trim();
			
		// Trimmed text shorter than four characters counts as not specified.
		if (checkString.length() < 4) {
			error = "Image file not specified";
		} else {
			check = new File(checkString);
			// The path must name an existing regular file, and its name must end in "eps",
			// ignoring case.
			if (check.exists() && check.isFile()) {
				if (!checkString.toLowerCase().endsWith("eps")) {
					error = "Image must be an EPS file";
				}
			} else {
				error = "File does not exist";
			}
		}

		// DPI is only validated and read once the file passes; otherwise dpi keeps its previous
		// value.
		if (error == null) {
			error = dpiField.validate();
			dpi = (int)dpiField.getValue();
		}

		
		
		//
		// all done with verification - collect the layout strategy
		//
		layoutStrategy = layoutStrategyControl.getLayoutStrategy();
		
		
		// now that the data has been "put" in the right place, is setting complete?
		setPageComplete(error == null);
		setErrorMessage(error);			
	}
	
	
	
	
	
	// --- getters ---
	public ILayoutStrategy getLayoutStrategy() {
		return layoutStrategy;
	}
	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}
	public int getDpi() {
		return dpi;
	}
}
