/*
 * Puts the same external image onto every page of a page range as a new graphics image. redo
 * builds one QGraphicsImage per page from the stored path, layout strategy, DPI and optional
 * location, and adds it to that page's template. It then runs RefreshImageAction over all the
 * images it created. undo removes each created image from whichever page template holds it, then
 * re-adds each image recorded in oldBackgroundImages to its stored template.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.RangeList;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.papertool.ui.actions.RefreshImageAction;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.commands.Command;

/**
 * set/overwrites the same background for some ranges of pages.
 *
 */
public class InsertBackgroundImagesCommand extends Command {
	
	//old background images associated with template
	private IdentityHashMap<IGraphicsImage, IPageTemplate> oldBackgroundImages = null;
	/**
	 * Images added by the latest redo; undo walks this list to remove them again.
	 */
	private List<IGraphicsImage> newBackgroundImages = null;

	//backgroundTemplate path. 
	private String backgroundImage;
	
	//page indices for the background template to be applied to
	private RangeList pages;
	
	private ILayoutStrategy layout;
	
	private int dpi;
	
	//anoto document instance 
	private IAnotoDocument doc;
	
	//location on pages in case the createCommand does not know any, typically when a createRequest is made
	private PrecisionPoint locationIfNoLayoutStrategy;

	public InsertBackgroundImagesCommand(IAnotoDocument doc, RangeList range, 
			String templateImage, ILayoutStrategy layout, PrecisionPoint locationIfNoLayoutStrategy, 
			int dpi) {
		// The returned array only decides the label: more than one entry gives the plural form.
		int ps[] = range.getListOfInts(2);
		String label = ps.length>1?"Set Background Images":"Set Background Image";
		setLabel(label);
		this.doc = doc;
		pages = range;
		backgroundImage = templateImage;
		this.layout = layout;
		this.locationIfNoLayoutStrategy = locationIfNoLayoutStrategy;
		this.dpi = dpi;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {		
		redo();
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		
		// Each redo reads the page numbers again and creates new image objects, so a redo after
		// undo adds fresh images rather than re-adding the earlier ones.
		int pageNos[] = pages.getListOfInts(8192);
		
		oldBackgroundImages = new IdentityHashMap<IGraphicsImage, IPageTemplate>();
		newBackgroundImages = new ArrayList<IGraphicsImage>();
		for(int i=0;i<pageNos.length;i++){
			IPageTemplate pt = doc.getPageTemplate(pageNos[i]);
			pt.getGraphicsCollection().getChildrenByZOrder();
			
			QGraphicsImage newGo = new QGraphicsImage();		
			
			// Without a given location, the image keeps the location it was created with.
			if (this.locationIfNoLayoutStrategy != null)
				newGo.setLocation(this.locationIfNoLayoutStrategy);
			
			// size mode 7 gets a placeholder size
			if (layout instanceof DefaultLayoutStrategy && 
					((DefaultLayoutStrategy)layout).getSize() == 7) {
				newGo.setSize(new Dimension(800, 500));
			}
			newGo.setDpi(dpi);
			newGo.setLayoutStrategy(layout);
			newGo.setExternalImagePath(backgroundImage, true);
			
		    pt.addChild(newGo);
		    newBackgroundImages.add(newGo);
		}
		
		// Refreshing runs once, after all pages are filled, over every image this redo created.
		RefreshImageAction action = new RefreshImageAction();
		action.setImages(newBackgroundImages.toArray(new IGraphicsImage[0]));
		action.run();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		for(IGraphicsImage v :newBackgroundImages){
			
			//parent of image
			IPageTemplate pt = (IPageTemplate)v.getAncestorOfType(IPageTemplate.class);
			// An image that is no longer inside any page template is skipped rather than removed.
			if(pt != null){
				pt.removeChild(v);
			}
		}
	    		
		for(IGraphicsImage v: oldBackgroundImages.keySet()){
			IPageTemplate pt = oldBackgroundImages.get(v);
			if(pt != null){
			 pt.addChild(v);
			}
		}
	}

}
