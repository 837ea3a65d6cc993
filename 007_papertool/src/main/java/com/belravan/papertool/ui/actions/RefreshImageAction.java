package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPageTemplate;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This action class will refresh all the images in a document enabling the user to 
 * see if changes in the image data file images have changed.
 */
public class RefreshImageAction extends LongRunningAction {

	private IAnotoDocument doc;
	private IGraphicsImage[] images;

	@Override
	public void run(IProgressMonitor monitor) {
		try {
			// Images from the document come first, then the directly set ones. An image in both
			// lists is refreshed twice.
			IGraphicsImage[] images = collectImages();
			
			// Total work is the image count. The task name counts from 1, as in "Refreshing image
			// 2 of 5".
			monitor.beginTask("Refreshing images from external resources", images.length);
			
			for(int ii = 0; ii < images.length; ++ii) {
				monitor.setTaskName(MessageFormat.format("Refreshing image {0} of {1}", (ii+1), images.length));
				IGraphicsImage image = images[ii];
				image.refreshFromExternalImageData(true);
				monitor.worked(1);
			}
		} catch (FileNotFoundException e) {
			this.getErrorHandler().handleError("com.belravan.papertool.ui:file.not.found", e);
		} catch(Exception e) {
			getErrorHandler().handleError("com.belravan.papertool.ui:refresh.image", e);
		} finally {
			monitor.done();
		}
	}
	
	
	
	/**
	 * Get the list of images to work on.
	 */
	private IGraphicsImage[] collectImages() {
		
		
		ArrayList<IGraphicsImage> list = new ArrayList<IGraphicsImage>();
		// The document and the direct images are both optional. With neither set the array is
		// empty and nothing is refreshed.
		if(this.doc != null) {
			Iterator iterator = this.doc.getPageTemplates().iterator();
			while(iterator.hasNext()) {
				IPageTemplate template = (IPageTemplate) iterator.next();
				
				// Only IGraphicsImage elements of each template's graphics collection are
				// collected.
				for(IGraphicsElement elt : (List<IGraphicsElement>) (List) template.getGraphicsCollection().getElements()) {
					if(elt instanceof IGraphicsImage) {
						IGraphicsImage image = (IGraphicsImage) elt;
						list.add(image);
					}
				}
			}
		}
		
		// Add in the directly-specified images
		if(this.images != null) {
			list.addAll(Arrays.asList(this.images));
		}
		
		return list.toArray(new IGraphicsImage[0]);
	}



	/**
	 * Set the document, and we will refresh its images.
	 */
	public void setDocument(IAnotoDocument doc) {
		this.doc = doc;
	}

	/**
	 * If there are particular images we want to refresh
	 */
	public void setImages(IGraphicsImage[] imageArray) {
		this.images = imageArray;
	}
	
	public void setImage(IGraphicsImage image) {
		// This replaces any array given earlier to setImages.
		this.images = new IGraphicsImage[]{ image };
	}
}
