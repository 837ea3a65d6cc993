package com.belravan.papertool.model;

import com.belravan.papertool.core.PaperNature;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.sdk.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.geometry.Point;

/**
 * Creates a given document variant  
 * 
 */
public class PrintableVariantFactory implements IDocumentVariantFactory {

	/**
	 * The property for saving the guid an expanded variant 
	 * was created from
	 */
	public static final String ORIGINAL_GUID = "com.belravan.papertool.core:original.guid";
	/**
	 * The property for marking a variant as an expanded variant 
	 */
	public static final String EXPANDED_VARIANT = "com.belravan.papertool.core:printable.variant";
	/**
	 * The default suffix for expanded variants
	 */
	public static final String DEFAULT_EXPANDED_SUFFIX = "-expanded";
	
	
	/**
	 * Creates the printable variant of an AFD file and saves it to afdOut.
	 * 
	 * @param afdOut
	 * @param afdIn
	 * @param absoluteImageBasePath
	 * @throws IOException 
	 * @throws IllegalLicenseException 
	 */
	
	public IAnotoDocument createVariant(
			IProgressMonitor monitor, 
			String afdOut,
			IAnotoDocument afdIn,
			String absoluteImageBasePath) 
	throws IOException, IllegalLicenseException
	{		
		// One unit per template plus fixed steps. Each SubProgressMonitor below consumes one unit
		// of this total.
		monitor.beginTask("Creating expanded version", afdIn.getPageTemplates().size()+6);

		// make sure all relevant models are loaded
		afdIn.getLicenseManager().getLicenses();
		// The variant is built by editing a copy at afdOut, so the input file itself is not
		// written.
		FileUtil.copy(
				new SubProgressMonitor(monitor, 1), new File(afdIn.getPath()), new File(afdOut));
		
		IAnotoDocument afdTmp = AnotoDocumentFactory.getDefault().open(new SubProgressMonitor(monitor, 1), afdOut, true, true, null);
		
		IProgressMonitor pageMonitor = new SubProgressMonitor(monitor, 1);
		
		// get a list of the master paper elements
		List l = afdTmp.getPageTemplates();
		
		// clear out all the pages
		afdTmp.getPageTemplateList().removePages(new SimplePageSet(1, l.size()));
		
		// unlock the tmp afd
		afdTmp.isLocked();
		afdTmp.unlock();
		
		pageMonitor.beginTask("Copying pages", l.size());

		// flesh out the empty page forms

		for (int i = 0; i < l.size(); i++) {
			IPageTemplate pageTemplate = (IPageTemplate) l.get(i);
			
			IPageTemplate page = pageTemplate.getCopy();
			// add page to the workspace AFD before the page is changed
			afdTmp.addPageTemplate(page);

			List elements = page.getAllChildren();
			for (int j = 0; j < elements.size(); j++) {
				IPaperElement element = (IPaperElement) elements.get(j);
				// Images are refreshed from their external data before the page is flattened into
				// a single image.
				if(element instanceof IGraphicsImage){
					((IGraphicsImage)element).refreshFromExternalImageData(true);
				}
			}
			
			// The overlay covers the whole page, margins included, starting at the origin.
			QGraphicsImage image = new QGraphicsImage(new Point(0, 0), page.getSizeWithMargins());
			page.addChild(image);

			String imgFileName = image.getResolvedExternalImagePath(absoluteImageBasePath);
			File file = new File(imgFileName);
			// A missing rendered image aborts the whole variant with an IOException.
			if(!file.exists()){
				throw new IOException("The file " + imgFileName + " does not exist");
			}
			image.setImageResourceName(file.getName());
			image.importLayoutResource(file);
			pageMonitor.worked(1);
		}
		
		// Cleared before saving, so the saved document is not a master.
		afdTmp.setMaster(false);
		
		afdTmp.save(new SubProgressMonitor(monitor, 1), true);
		
		pageMonitor.worked(4);
		pageMonitor.done();
		
		return afdTmp;
	}

	public static String createDefaultPrintableFilename(PaperNature nature, IAnotoDocument doc) throws CoreException {
		File input = new File(doc.getPath());
		// add the appropriate file type to the name of the project
		return nature.getOutputFilename(input, PaperNature.FileType.EXPANDED_AFD);
	}
}
