/*
 * Orders navigator children: page templates of the same document by their index, shapes by
 * descending z-order and ahead of other paper elements, and the remaining paper elements by
 * descending id. Anything else, including templates from different documents, falls back to the
 * ViewerSorter default.
 */
package com.belravan.papertool.ui.navigatorext;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;

import java.text.Collator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts IPageTemplates by their index in the document, shapes by ZOrder
 * ahead of other paper elements, and other paper elements by id
 *
 */

public class AnotoDocumentViewerSorter extends ViewerSorter {
	
	public AnotoDocumentViewerSorter() {
	}

	public AnotoDocumentViewerSorter(Collator collator) {
		super(collator);
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IPageTemplate && e2 instanceof IPageTemplate) {
			IPageTemplate template1 = (IPageTemplate) e1;
			IPageTemplate template2 = (IPageTemplate) e2;
			IAnotoDocument doc1 = template1.getDocument();
			IAnotoDocument doc2 = template2.getDocument();
			
			if (doc1 == doc2) {
				return doc1.getIndexOfPageTemplate(template1) - doc2.getIndexOfPageTemplate(template2);
			}
		}
		else if (e1 instanceof IShape) {
			if (e2 instanceof IShape) {
				IShape shape1 = (IShape) e1;
				IShape shape2 = (IShape) e2;
				// Higher z-order sorts first: z-orders 3 and 5 give 5 - 3 = 2, placing the shape
				// with 5 ahead.
				return shape2.getAreaID().getZOrder() - shape1.getAreaID().getZOrder();
			}
			else if (e2 instanceof IPaperElement) {
				return -1;
			}
		}
		else if (e1 instanceof IPaperElement) {
			if (e2 instanceof IShape) {
				return 1;
			}
			else if (e2 instanceof IPaperElement) {
				IPaperElement p1 = (IPaperElement) e1;
				IPaperElement p2 = (IPaperElement) e2;
				// The difference is computed as a long and reduced to its sign, so ids 10 and 20
				// give 1 and id 20 sorts first.
				long idCompare = p2.getId() - p1.getId();
				
				return (idCompare < 0) ? -1 : 
					(idCompare == 0) ? 0 : 1;
			}
		}
	
		return super.compare(viewer, e1, e2);
	}

}
