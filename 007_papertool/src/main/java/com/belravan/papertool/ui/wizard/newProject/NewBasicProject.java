/*
 * Wizard that builds a basic document: it swaps in the basic properties page, appends the image
 * import page, and fills the new document with page templates from those pages' values.
 */
package com.belravan.papertool.ui.wizard.newProject;

import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.internal.QGraphicsDrawingArea;
import com.belravan.papertool.model.internal.QGraphicsImage;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Create a very basic document
 **/
public class NewBasicProject extends NewProject {
	

	
	// pages and dynamic page
	private BasicProjectPropertiesPage basicPropertiesPage;
	private ImportImagesPage imagePage;
	
	
	
	@Override
	protected CommonProjectPropertiesPage createCommonPropertiesPage() {
		basicPropertiesPage = new BasicProjectPropertiesPage();
		return basicPropertiesPage;
	}
	
	
	
	@Override
	public void addPages() {
		super.addPages();

		// add image pages
		imagePage = new ImportImagesPage();
		addPage(imagePage);
		
	}
	

	
	
	@Override
	public boolean canFinish() {
		// Without background images the image page is skipped, so finishing depends only on the
		// properties page having no error; with them, the wizard's default check over every page
		// applies.
		if (!basicPropertiesPage.shouldUseBackgroundImages()) {
			if (basicPropertiesPage.getErrorMessage() == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.canFinish();
		}
	}
	
	
	

	@Override
	protected void configureDocument(IAnotoDocument afd, IProgressMonitor pm) throws Exception {
			
		// Progress has one unit per page, so 3 pages give a task of 3, with templates created at
		// indices 0, 1 and 2.
		int pages 	= basicPropertiesPage.getPages();
		
		pm.beginTask("Adding pages", pages);
		IPageTemplate page;
		
		for (int i=0; i < pages; i++) {
			
			if (pm.isCanceled()) {
				// Returning on cancel leaves the templates created so far in the document.
				return; // stop working
			}

			// Every page shares the same dimensions and margins chosen on the properties page.
			page = afd.createPageTemplate(i, 
										basicPropertiesPage.getPageDimensions(), 
										true,
										basicPropertiesPage.getMargins());
			
			// Each page first gets a drawing area sized to fit the page, and a background image is
			// added after it when requested.
			addPattern(page);
			
			// if we want to prompt for and include an image
			if (basicPropertiesPage.shouldUseBackgroundImages()) {
				addBackgroundImage(	page, 
									imagePage.getBackgroundImagePath(), 
									imagePage.getLayoutStrategy(),
									imagePage.getDpi());
			}
			
			pm.worked(1);
		}
		
	}
	
	
	
	
	private void addPattern(IPageTemplate page) {
			
			QGraphicsDrawingArea pattern = new QGraphicsDrawingArea();
			pattern.setLayoutStrategy(DefaultLayoutStrategy.FIT_TO_PAGE_STRATEGY);
			page.addChild(pattern);
	}
	
	
	
	
	
	
	/**
	 * The image's DPI and layout strategy are set before it joins the page, and its external path
	 * is set afterwards; refreshFromExternalImageData then loads the image data, and any
	 * IOException propagates to the caller.
	 */
	protected void addBackgroundImage(	IPageTemplate page, 
										String path, 
										ILayoutStrategy layoutStrategy,
										int dpi) 
		throws IOException {
	
		// create the object
		QGraphicsImage image = new QGraphicsImage();
		
		// add it to the page
		image.setDpi(dpi);
		image.setLayoutStrategy(layoutStrategy);
		page.addChild(image);
		image.setExternalImagePath(path, true);
		
		
		// now, make sure the appropriate data gets set
		image.refreshFromExternalImageData(true);
		
	}

}
